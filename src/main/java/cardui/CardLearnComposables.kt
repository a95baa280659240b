package cardui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.learn.card.AnswerButtonKnown
import app.learn.card.AnswerButtonUnknown
import app.learn.card.brimeTecTopAppBar
import kotlin.time.Duration

/*
 * The card learning screen's header, status line and answer buttons, written from BrimeTecScreen's
 * calls (no given file held them); the header and the answer buttons hand on to the
 * top bar and answer buttons (app/learn/card), the status line is a plain text.
 */

/**
 * Back on the left, the time the card may still be answered in, and the next (skip) action: the
 * top bar, its countdown running while the screen is not loading.
 */
@Composable
fun CardLearnHeader(
    modifier: Modifier = Modifier,
    elapsedTime: Duration,
    isPaused: Boolean,
    isSoundEnabled: Boolean,
    isLoading: Boolean,
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
    onMenuClick: () -> Unit,
    onTick: (Long) -> Unit,
) {
    brimeTecTopAppBar(modifier, limit = elapsedTime, isRunning = !isLoading, isPaused = isPaused, isHidden = isLoading,
        onBackClick = onBackClick, onNextClick = onNextClick, onMenuClick = onMenuClick, onSeek = onTick)
}

/** "answered / questions" of the current set. */
@Composable
fun CardLearnStatus(modifier: Modifier = Modifier, answeredCount: Int, questionCount: Int) {
    Text("$answeredCount / $questionCount", modifier.padding(8.dp))
}

/** The "don't know" answer: the answer button; a press hides the other, a release shows it again, a tap answers. */
@Composable
fun LeftAnswerButton(enabled: Boolean, visible: Boolean, onClick: () -> Unit, onCancel: () -> Unit, onAnswer: () -> Unit) {
    if (visible) AnswerButtonUnknown(enabled = enabled, onCorrect = onClick, onWrong = onCancel, onSkip = onAnswer)
}

/** The "know" answer, as [LeftAnswerButton]. */
@Composable
fun RightAnswerButton(enabled: Boolean, visible: Boolean, onClick: () -> Unit, onCancel: () -> Unit, onAnswer: () -> Unit) {
    if (visible) AnswerButtonKnown(enabled = enabled, onCorrect = onClick, onWrong = onCancel, onSkip = onAnswer)
}
