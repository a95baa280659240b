package cardui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.time.Duration

/*
 * The card learning screen's header, status line and answer buttons, written from BrimeTecScreen's
 * calls (no given file held them): plain texts and buttons.
 */

/** Back on the left, the time the card may still be answered in, and the next (skip) action. */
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
    Row(modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween) {
        TextButton(onClick = onBackClick) { Text("戻る") }
        if (!isLoading) Text(if (isPaused) "一時停止中" else "${elapsedTime.inWholeSeconds}秒")
        TextButton(onClick = onNextClick, enabled = !isLoading) { Text("次へ") }
    }
}

/** "answered / questions" of the current set. */
@Composable
fun CardLearnStatus(modifier: Modifier = Modifier, answeredCount: Int, questionCount: Int) {
    Text("$answeredCount / $questionCount", modifier.padding(8.dp))
}

/** The "don't know" answer: a press answers at once. */
@Composable
fun LeftAnswerButton(enabled: Boolean, visible: Boolean, onClick: () -> Unit, onCancel: () -> Unit, onAnswer: () -> Unit) {
    AnswerButton("わからない", enabled, visible, onClick, onAnswer)
}

/** The "know" answer. */
@Composable
fun RightAnswerButton(enabled: Boolean, visible: Boolean, onClick: () -> Unit, onCancel: () -> Unit, onAnswer: () -> Unit) {
    AnswerButton("わかる", enabled, visible, onClick, onAnswer)
}

@Composable
private fun AnswerButton(label: String, enabled: Boolean, visible: Boolean, onClick: () -> Unit, onAnswer: () -> Unit) {
    if (!visible) return
    Button(onClick = { onClick(); onAnswer() }, enabled = enabled) { Text(label) }
}
