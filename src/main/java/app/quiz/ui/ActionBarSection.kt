/*
 * Draws a full-width top bar whose content sits below the status bar at a fixed height, with a
 * centred row holding one icon button that calls the caller's lambda.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Background is applied before the inset padding and height, so the gradient spans the inset plus
 * 56dp; with a 24dp inset the box is 80dp tall, solid down to 40dp and transparent at 80dp.
 */
@Composable
fun drawActionBar(onClick: () -> Unit = {}) = Box(
    modifier = Modifier
        .fillMaxWidth()
        // Solid from the top to the middle, then fading out to transparent at the bottom.
        .background(
            Brush.verticalGradient(
                0.5f to AppFonts.colors.background,
                1.0f to AppFonts.colors.background.copy(alpha = 0f),
            )
        )
        .windowInsetsPadding(WindowInsets.statusBars)
        .height(ActionBarDimens.height)
) {
    // Fills only the 56dp area below the inset, so the button centres there.
    Row(
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onClick, modifier = Modifier.padding(start = 8.dp)) {
        }
    }
}

// written from its caller, drawActionBar (the bar's height below the status bar).
object ActionBarDimens {
    val height = 56.dp
}
