/*
 * Draws a fixed-height bar for a sheet: a back-arrow button pinned to the start edge that calls
 * onClose, and the title in bold over the same box. Both children are aligned inside one Box, so
 * the title is centred on the full bar width rather than on the space left after the button.
 */
package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

// written from app/bookdetail/GeneratedAddNewChapter.kt's call (no file held it).
/** A sheet's title bar: the title centred and a close button at its start. */
@Composable
fun SheetHeader(title: String = "", onClose: () -> Unit = {}) {
    // The bar is 56dp tall and full width. With the defaults it shows an empty title, and the
    // button does nothing.
    Box(Modifier.fillMaxWidth().height(56.dp)) {
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterStart)) {
            Icon(painterResource(R.drawable.ic_arrow_back), contentDescription = null, tint = AppFonts.localTheme.primary)
        }
        Text(title, modifier = Modifier.align(Alignment.Center), color = AppFonts.localTheme.text, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}
