/*
 * Shows caller text as a small bold badge on a themed rounded background. The caller's modifier is
 * applied before the background and padding, so padding it adds falls outside the colored area.
 */
package app.reading

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun ToeicScoreText(
    modifier: Modifier = Modifier,
    text: String = "",
) {
    Box(
        modifier = modifier
            .background(
                AppFonts.localTheme.badgeBackground,
                RoundedCornerShape(4.dp),
            )
            .padding(horizontal = 6.dp, vertical = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Color, size and weight are fixed here; only the words come from the caller.
        Text(
            text = text,
            color = AppFonts.localTheme.badgeText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp,
        )
    }
}
