/*
 * Draws a row of up to three equal-width buttons, each shown when its flag on
 * NextDestinationVisibilityUi is set and wired to its own callback; the None state draws only a
 * small spacer instead.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.learning.result.NextDestinationVisibilityUi
import app.ui.animation.animateBlinkingAlpha
import app.ui.button.ButtonStyle
import app.ui.button.PrirovexConvexButton

/**
 * isFreeMode affects only the row's alpha, not which buttons appear.
 */
@Composable
fun drawTestNavigation(
    modifier: Modifier = Modifier,
    isFreeMode: Boolean,
    uiState: NextDestinationVisibilityUi,
    onClickConfirmationTest: () -> Unit,
    onClickNextPage: () -> Unit,
    onClickNextQuestions: () -> Unit,
) {
    // The None case returns early with a 16dp square spacer, so the caller's modifier is not
    // applied and no row is laid out.
    if (uiState == NextDestinationVisibilityUi.None) {
        Spacer(Modifier.size(16.dp))
        return
    }
    // In free mode the whole row is drawn with an animated alpha.
    val blinkingAlpha = animateBlinkingAlpha()
    // Each shown button takes weight 1f inside the 12dp-spaced row, so two visible buttons in a
    // 300dp row each get 144dp.
    Row(
        modifier = modifier
            .let { if (isFreeMode) it.alpha(blinkingAlpha) else it },
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (uiState.isNextVisible) {
            PrirovexConvexButton(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                text = stringResource(id = R.string.next_label),
                buttonType = ButtonStyle.Secondary,
                onClick = onClickConfirmationTest
            )
        }
        if (uiState.isPreviousVisible) {
            PrirovexConvexButton(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                text = stringResource(id = R.string.previous_label),
                onClick = onClickNextPage
            )
        }
        if (uiState.isFinishVisible) {
            // Unlike the other two, this button is also disabled when uiState.visible is false,
            // while still being shown whenever isFinishVisible is true.
            PrirovexConvexButton(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                text = stringResource(id = R.string.finish_label),
                enabled = uiState.visible,
                onClick = onClickNextQuestions
            )
        }
    }
}
