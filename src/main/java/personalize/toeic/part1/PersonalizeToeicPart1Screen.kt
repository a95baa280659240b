/*
 * Shows the current question unit of a part 1 test. First comes the audio caution dialog when its
 * state asks for it. Then each question shows its image, a play button and tappable choices, with
 * marks once they are answered. Both view models are scoped to the activity. The Next button hides
 * the marks and moves to the next set, and when the set callback runs it hands the records to the
 * result view model and navigates to the result route.
 */
package personalize.toeic.part1

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
import toeic.part1.ui.AnswerResult

/**
 * Part 1 of the personalize TOEIC test (ToeicPart.PART_1_TEST), held by no file: written from
 * PersonalizeToeicTestActivity's call and the part's view model, as the level course's part 1
 * screen is. Each loaded unit in turn: its picture, the statements' audio and the choices A-D with
 * "unknown"; a tap answers (marks and records the unit); after the last unit the result
 * (ToeicPart.PART_1_TEST_RESULT) shows the records.
 */
@Composable
fun PersonalizeToeicPart1Screen(navController: NavController) {
    // With any other host context, the screen renders nothing instead of crashing.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Scoped to the activity: the result screen and its explanation sheet read the same session
    val viewModel: PersonalizeToeicPart1ViewModel = hiltViewModel(activity)
    val resultViewModel: PersonalizeToeicPart1TestResultViewModel = hiltViewModel(activity)
    val uiState = viewModel.uiState
    // Nothing is drawn until a question unit has loaded.
    val unit = uiState.currentQuestionUnitUiState ?: return
    val caution = uiState.playAudioCautionDialogState
    if (caution.show) {
        // The statements play once the audio caution is closed
        val close = {
            viewModel.updateShowSettings(isDialogSkipNextTime = false)
            viewModel.initializeMediaPlayer()
        }
        // Dismissing and confirming both run close. Only the checkbox flips the stored setting, to
        // the opposite of its current checked value.
        part1Dialog(
            checked = caution.isDontShowNextTime,
            onDismissRequest = close,
            onClickDontShowNextTime = { viewModel.updateShowSettings(showAttentionSoundDialog = !caution.isDontShowNextTime) },
            onClickPositive = close,
        )
    }
    // Padding comes after verticalScroll, so it lies inside the scrolling area.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(stringResource(R.string.toeic_part1_instruction))
        Text(viewModel.timeState.formattedTime)
        unit.questions.forEach { question ->
            Text(question.displayId)
            AsyncImage(model = question.imageUrl, contentDescription = null, modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp))
            Button(onClick = { viewModel.togglePlayPause() }) {
                Text(stringResource(R.string.toeic_part1_play_audio))
            }
            // While the marks are shown, the rows stop taking clicks, so a unit is answered once
            // until Next. The callBack and onNext passed to selectChoice are empty.
            question.choices.forEach { choice ->
                Row(
                    Modifier.fillMaxWidth()
                        .clickable(enabled = !uiState.shouldShowAnswerIcon) { viewModel.selectChoice(question, choice, callBack = {}, onNext = {}) }
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (uiState.shouldShowAnswerIcon && (choice.selected || choice.isCorrect)) {
                        // The correct choice always gets CORRECT, even when it was not picked. A
                        // picked wrong choice shows SKIP when isSkip is set and FAILED otherwise.
                        // For example, if B is picked and C is right, C shows CORRECT and B shows
                        // FAILED.
                        val mark = if (choice.isCorrect) AnswerResult.CORRECT else if (choice.isSkip) AnswerResult.SKIP else AnswerResult.FAILED
                        Image(painterResource(mark.imageResId), contentDescription = mark.answerResult, modifier = Modifier.size(24.dp))
                    }
                    // The statement text is revealed only after answering, for example "● B"
                    // followed by the sentence.
                    Text((if (choice.selected) "● " else "○ ") + choice.choice + if (uiState.shouldShowAnswerIcon) " " + choice.sentence else "")
                }
            }
        }
        // The Next button appears only after the unit has been answered.
        if (uiState.shouldShowAnswerIcon) {
            Button(onClick = {
                viewModel.hideAnswerIcon()
                viewModel.moveToNextSet {
                    // This runs only if moveToNextSet invokes its block. The unit id is the one
                    // captured in this composition, which is the unit just answered, while
                    // studiedRecords and sessionId are read when the block runs.
                    resultViewModel.verifyAnswers(viewModel.studiedRecords, unit.id, viewModel.sessionId)
                    navController.navigate(ToeicPart.PART_1_TEST_RESULT.routeName)
                }
            }) { Text(stringResource(R.string.toeic_next_label_off)) }
        }
    }
}
