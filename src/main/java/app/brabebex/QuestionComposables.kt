/*
 * Groups composable lambdas stored as object properties. The primary one draws whatever Painter
 * the caller passes, with no content description. The other four each render a ModePicker, and
 * only the tertiary one restricts it to the choice, card and sentence modes.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import app.model.StudyMode

object QuestionComposables {
    val contentPrimary: @Composable (Painter) -> Unit = {
        Image(
            it,
            null
        )
    }

    val contentSecondary: @Composable () -> Unit = {
        ModePicker()
    }

    val contentTertiary: @Composable () -> Unit = {
        ModePicker(
            modes = listOf(
                StudyMode.CHOICE,
                StudyMode.CARD,
                StudyMode.SENTENCE
            )
        )
    }

    val contentQuaternary: @Composable () -> Unit = {
        ModePicker()
    }

    val contentQuinary: @Composable () -> Unit = {
        ModePicker()
    }
}
