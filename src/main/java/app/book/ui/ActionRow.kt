/*
 * Draws a 60 dp, full-width bar on the theme background, with a LoadingIndicator pinned to its top
 * centre and an icon button followed by a bold label along its left edge. Only the icon button
 * responds to clicks, through onClick.
 */
package app.book.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
import app.layout.bottomSheetBackground
import app.ui.components.LoadingIndicator
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun ActionRow(
    label: String = "",
    @DrawableRes iconRes: Int = DrawableIds.actionIcon,
    onClick: () -> Unit = {},
) {
    // The Box lets the Column and the Row share the same 60 dp area. The Row is declared second,
    // so it is drawn over the Column where the two overlap.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(60.dp)
                .bottomSheetBackground(AppFonts.getLocalTheme().background),
    ) {
        Column(modifier = Modifier.align(Alignment.TopCenter)) {
            // The 8 dp spacer pushes the indicator down from the top edge of the bar.
            Spacer(modifier = Modifier.size(8.dp))
            // The indicator is drawn on every call, and no parameter hides it.
            LoadingIndicator()
        }
        Row(
            modifier = Modifier.align(Alignment.CenterStart),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = onClick,
            ) {
                // With a null contentDescription, the icon has no accessibility text of its own.
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    tint = AppFonts.getLocalTheme().primary,
                )
            }
            // The label sits outside the IconButton, so tapping the text does not call onClick.
            Text(
                text = label,
                color = AppFonts.getLocalTheme().text,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
