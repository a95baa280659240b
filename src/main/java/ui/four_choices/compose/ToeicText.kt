/*
 * Shows a drawable icon, not text, as a 32dp tinted glyph centered in a 64dp rounded tile, with
 * both colors read from AppFonts.localTheme.
 */
package ui.four_choices.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun ToeicText(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    contentDescription: String? = null,
) {
    val color = AppFonts.localTheme.iconBackground
    // The caller's modifier comes first, so any padding it adds surrounds the 64dp tile instead of
    // shrinking it.
    Box(
        modifier = modifier
            .background(color, RoundedCornerShape(8.dp))
            .size(64.dp),
        contentAlignment = Alignment.Center,
    ) {
        // contentDescription defaults to null, which leaves the icon unlabeled for accessibility
        // unless the caller passes a label.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            modifier = Modifier
                .size(32.dp),
            tint = AppFonts.localTheme.iconTint,
        )
    }
}
