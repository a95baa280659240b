/*
 * Draws a horizontal separator line centered on a full-width strip painted with the theme
 * background, so the strip spans the whole row while the line itself is capped at the card width.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Full-width row on the themed background with a centered, indented divider
 * limited to the maximum content width.
 */
@Composable
fun drawDivider(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppFonts.getLocalTheme().background),
        contentAlignment = Alignment.Center
    ) {
        // Divider fills whatever width it is allowed, so widthIn caps it at cardMaxWidth on wide
        // screens; the 64 dp start indent then leaves that leading part of the line blank.
        Divider(
            modifier = Modifier.widthIn(max = ReviewDefaults.cardMaxWidth),
            color = AppFonts.getLocalTheme().divider,
            thickness = 1.dp,
            startIndent = 64.dp
        )
    }
}
