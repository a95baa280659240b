/*
 * Holds the row content for the animated bottom bar: an icon, a small gap and a label, laid out in
 * the bar's RowScope.
 */
package app.chapterlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.primaryText

object BottomBarComposables {
    /**
     * Kept as a lambda value so it can be passed straight into the BottomAppBar content slot. The
     * icon has a null content description, so accessibility services read only the label.
     */
    val bottomAppBarContent: @Composable RowScope.() -> Unit = {
        val painter = painterResource(id = DrawableIds.bottomBarIcon)
        Image(painter = painter, contentDescription = null, modifier = Modifier.size(24.dp))
        Spacer(Modifier.size(8.dp))
        Text(text = stringResource(ResourceIds.bottomBarLabel), fontWeight = FontWeight.Medium, fontSize = 20.sp, color = primaryText())
    }
}
