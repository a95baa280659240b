/*
 * Wraps ToeicScoreInputField to enter a TOEIC target score capped at 990, and reports each edit
 * through onScoreChange. Focus is cleared in three cases: when openClose becomes Closed, on the
 * keyboard done action, and shortly after an edit whose callback asks for it. When the field
 * signals a goal choice, onGoalSelected receives ActivityType.GOAL and whether the text is exactly
 * "990".
 */
package app.ui.choice

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import app.reading.ToeicScoreInputField
import app.ui.components.OpenCloseState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import onboarding3.ActivityType

@Composable
fun ToeicGoalScoreContent(
    modifier: Modifier = Modifier,
    score: String = "",
    openClose: OpenCloseState = OpenCloseState.Closed,
    onScoreChange: (String) -> Unit = {},
    onGoalSelected: (ActivityType, Boolean) -> Unit = { _, _ -> },
) {
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val coroutine = rememberCoroutineScope()
    // Keyed on openClose, so this runs on first composition and again only when the state changes,
    // never on every recomposition.
    LaunchedEffect(openClose) {
        if (openClose == OpenCloseState.Closed) {
            focusManager.clearFocus()
        }
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ToeicScoreInputField(
            label = stringResource(R.string.onboarding_toeic_target_score),
            value = score,
            maxScore = 990,
            focusRequester = focusRequester,
            onScoreChange = { newScore, clearFocus, goalSelected ->
                onScoreChange(newScore)
                if (clearFocus) coroutine.launch {
                    // The launch uses the scope tied to this composition, so if the composable
                    // leaves within 100 ms the job is cancelled and focus is not cleared.
                    delay(100)
                    focusManager.clearFocus()
                }
                if (goalSelected) onGoalSelected(ActivityType.GOAL, newScore == "990")
            },
            onDoneAction = {
                focusManager.clearFocus()
            },
        )
    }
}
