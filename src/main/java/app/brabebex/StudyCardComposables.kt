/*
 * Groups composable lambdas for a study card: the primary one draws the Painter passed in with no
 * content description, and the other three each show a StudyFormatSelector called with no
 * arguments.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

object StudyCardComposables {
    val contentPrimary: @Composable (Painter) -> Unit = {
        val icon: Painter = it
        Image(
            icon,
            null
        )
    }

    val contentSecondary: @Composable () -> Unit = {
        StudyFormatSelector()
    }

    val contentTertiary: @Composable () -> Unit = {
        StudyFormatSelector()
    }

    val contentQuaternary: @Composable () -> Unit = {
        StudyFormatSelector()
    }
}
