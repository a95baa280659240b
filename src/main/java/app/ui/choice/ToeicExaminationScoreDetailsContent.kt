/*
 * Shows two score fields, listening then reading, whose text is owned by the caller and reported
 * back through onDetailsChange, plus their derived total. When the listening field reports
 * completion, focus passes to the reading field. Completing the reading field clears focus. Focus
 * is also cleared whenever status is Closed, and it moves forward once when the composable first
 * appears.
 */
package app.ui.choice

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.reading.ToeicScoreInputField
import app.reading.ToeicScoreText
import app.ui.components.OpenCloseState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ResourceIds
import onboarding.model.ScoreSection
import onboarding3.ActivityType

@Composable
fun ToeicExaminationScoreDetailsContent(
    modifier: Modifier = Modifier,
    listeningScore: String = "",
    readingScore: String = "",
    status: OpenCloseState = OpenCloseState.Closed,
    onSectionSelection: (type: ActivityType, isFinal: Boolean) -> Unit = { _, _ -> },
    onDetailsChange: (section: ScoreSection, score: String) -> Unit = { _, _ -> }
) {
    val focusManager: FocusManager = LocalFocusManager.current
    val listeningFocusRequester = remember { FocusRequester() }
    val readingFocusRequester = remember { FocusRequester() }
    val coroutineScope = rememberCoroutineScope()

    // Text that is empty or not a number counts as 0, so "400" and "" give 400. The sum is
    // recomputed only when either string changes.
    val totalScore = remember(listeningScore, readingScore) {
        (listeningScore.toIntOrNull() ?: 0) + (readingScore.toIntOrNull() ?: 0)
    }

    // Keyed on status, so this reruns on each change. It also clears focus on first composition,
    // because the default status is Closed.
    LaunchedEffect(status) {
        if (status == OpenCloseState.Closed) {
            focusManager.clearFocus()
        }
    }

    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        ToeicScoreInputField(
            label = stringResource(ResourceIds.listeningScoreLabel),
            value = listeningScore,
            focusRequester = listeningFocusRequester,
            onScoreChange = { score, isComplete, isFinal ->
                onDetailsChange(ScoreSection.LISTENING, score)
                if (isComplete) {
                    // Runs in a coroutine so the callback returns at once. It clears focus after
                    // 100 ms, then asks the reading field for focus 50 ms later, in that order.
                    coroutineScope.launch {
                        delay(100)
                        focusManager.clearFocus()
                        delay(50)
                        readingFocusRequester.requestFocus()
                    }
                }
                if (isFinal) onSectionSelection(ActivityType.LISTENING, score == "495")
            },
            onNextFocus = {
                coroutineScope.launch {
                    // Unlike the completion path, this requests reading focus after 100 ms without
                    // clearing focus first.
                    delay(100)
                    readingFocusRequester.requestFocus()
                }
            }
        )
        Spacer(modifier = Modifier.height(16.dp))
        ToeicScoreInputField(
            label = stringResource(ResourceIds.readingScoreLabel),
            value = readingScore,
            focusRequester = readingFocusRequester,
            onScoreChange = { score, isComplete, isFinal ->
                onDetailsChange(ScoreSection.READING, score)
                if (isComplete) {
                    coroutineScope.launch {
                        delay(100)
                        focusManager.clearFocus()
                    }
                }
                if (isFinal) onSectionSelection(ActivityType.READING, score == "495")
            },
            onDoneAction = { focusManager.clearFocus() }
        )
        Spacer(modifier = Modifier.height(16.dp))
        ToeicScoreText(text = totalScore.toString())
    }
    // Keyed on Unit, so it runs only once on entering composition and moves focus to the next
    // focusable element.
    LaunchedEffect(Unit) {
        focusManager.moveFocus(FocusDirection.Next)
    }
}
