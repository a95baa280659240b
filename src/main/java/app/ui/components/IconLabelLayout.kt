/*
 * Draws a fixed-size rounded badge holding a bold label from a string resource. Both its fill and
 * its text color come from AppFonts.localTheme.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.IconResources

/**
 * The caller's modifier comes first in the chain, so its padding or positioning wraps the fixed 74
 * by 24 dp box. Clipping comes before the background so that the fill gets the rounded corners.
 */
@Composable
fun IconLabel(
    modifier: Modifier = Modifier
) {
    // アイコンラベルのレイアウト
    Box(
        modifier = modifier
            .size(width = 74.dp, height = 24.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(AppFonts.localTheme.labelBackground),
        contentAlignment = Alignment.Center
    ) {
        // The box does not grow with the text, so a longer translated label gets no extra room.
        Text(
            text = stringResource(IconResources.labelString),
            color = AppFonts.localTheme.labelText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
