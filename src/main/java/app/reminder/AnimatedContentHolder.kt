/*
 * Supplies ready-made composable lambdas for an animated progress bar and for the "Back" and
 * "Next" button labels, held as object properties so callers can pass them as content slots
 * without writing them inline.
 */
package app.reminder

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.backgroundColor

object AnimatedContentHolder {
    // targetState の割合だけ横幅を埋めるバー
    val animatedContent: @Composable AnimatedContentScope.(targetState: Float) -> Unit = { targetState ->
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .fillMaxWidth(targetState)
                .height(8.dp)
                .background(
                    color = backgroundColor()
                )
        )
    }

    val backButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "Back"
        )
    }

    val nextButton: @Composable RowScope.() -> Unit = {
        Text(
            text = "Next"
        )
    }
}
