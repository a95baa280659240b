/*
 * Composes one screen of the test from the state objects it is given and picks one of three bodies
 * in order: the countdown, a loading spinner, or the question with its choices. Taps leave only
 * through the callbacks, and nothing here changes uiState. The caller must therefore flip its
 * visibility flags for the page to move on, for example hiding the countdown once onStartClick
 * fires. The header row of buttons is drawn above every body.
 */
package countdown

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.countdown.CountDown
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestProgressUiState
import link.prirovex.mikanandroid.ui.rank_up_test.RankUpTestUiState
import util.SpeechPlayer

/**
 * The rank-up test's question page (written from RankUpTestActivity): the countdown (app.countdown.CountDown, with
 * its sounds) while the state shows it, which starts the test as it ends; then the English word, its four Japanese
 * choices and, once answered, the next button.
 */
@Composable
fun ChooseQuestionLayout(
    modifier: Modifier,
    uiState: RankUpTestUiState,
    progressState: RankUpTestProgressUiState,
    onBackClick: () -> Unit,
    onDetailsClick: () -> Unit,
    onAnswerClick: (Int, String) -> Unit,
    onNextClick: () -> Unit,
    onReadAloudCheckedChange: (Boolean) -> Unit,
    onStartClick: () -> Unit,
    onMistakeSelected: (Int) -> Unit,
    onSubscribeClick: () -> Unit,
    onSpeedChanged: (Float) -> Unit,
) {
    Column(modifier.fillMaxSize().background(Color.White).padding(16.dp)) {
        Row {
            TextButton(onClick = onBackClick) { Text(stringResource(R.string.rank_up_exit_quit)) }
            TextButton(onClick = onDetailsClick) { Text(stringResource(R.string.rank_up_settings)) }
            if (uiState.isVisiblePremiumBadge) {
                TextButton(onClick = onSubscribeClick) { Text("PRO") }
            }
        }
        // This check comes before the loading check, so when both flags are set only the countdown
        // shows. The return@Column ends this pass of the column's content, leaving the header as
        // the only other content.
        if (uiState.isVisibleCountDown) {
            val context = LocalContext.current
            // The sound callback captures the composition's context so the player singleton can
            // play each effect the countdown asks for.
            CountDown(onFinishCountDown = onStartClick, onPlaySoundEffect = { SpeechPlayer.getInstance().play(context, it) })
            return@Column
        }
        if (uiState.isVisibleLoading) {
            CircularProgressIndicator()
            return@Column
        }
        // The bar reads progressState.progress as a fraction, where 0 is empty and 1 is full.
        LinearProgressIndicator(progress = progressState.progress, modifier = Modifier.fillMaxWidth())
        Text(uiState.progressText)
        if (uiState.isVisibleContinuousCorrectText) Text(uiState.continuousCorrectText, color = Color(0xFFE65100))
        if (uiState.isVisibleQuestionText) Text(uiState.questionText, fontSize = 28.sp, modifier = Modifier.padding(vertical = 16.dp))
        // Each choice becomes one bordered row. The outer padding spaces the rows apart, the
        // background fills inside the border, and the inner 12dp padding sits inside the clickable
        // area so the whole box takes the tap.
        uiState.learningButtonsUiData.forEach { button ->
            Text(
                button.text,
                color = button.textColor,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .border(1.dp, button.borderColor)
                    .background(button.backgroundColor)
                    .clickable {
                        if (button.isAnswer) onMistakeSelected(button.index) else onAnswerClick(button.index, button.text)
                    }
                    .padding(12.dp),
            )
        }
        // The read-aloud option and the next button appear only when the state reports its buttons
        // disabled and there is at least one choice.
        if (!uiState.isButtonEnabled() && uiState.learningButtonsUiData.isNotEmpty()) {
            // This value is remembered inside the branch, so it starts unchecked each time the
            // branch reappears. The caller learns of changes only through
            // onReadAloudCheckedChange.
            var readAloud by remember { mutableStateOf(false) }
            Row {
                Checkbox(checked = readAloud, onCheckedChange = { readAloud = it; onReadAloudCheckedChange(it) })
                Text(stringResource(R.string.rank_up_read_aloud))
            }
            Button(onClick = onNextClick, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.rank_up_next)) }
        }
    }
}
