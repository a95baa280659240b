/*
 * Draws the current unit of the part 1 session held by the activity-scoped view model, and sends
 * taps to that view model. Units load only when the session holds none, and nothing is drawn until
 * they arrive. A tap on a choice goes to selectChoice. The result button posts the unit's records,
 * and the marks and choice sentences appear only once the view model sets shouldShowAnswerIcon.
 * The next button then advances, or after the last unit hands the records, unit id and session id
 * to the result view model and navigates.
 */
package toeic.part1.ui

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
import androidx.compose.runtime.LaunchedEffect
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
import app.ixsanex.log.ExamScreen

/**
 * Part 1 practice (ExamScreen.PART_1_TEST): the unit's picture, its spoken statements and the
 * choices A-D with "unknown"; answering shows each choice's mark and records the unit; after the
 * session's last unit the result screen (ExamScreen.PART_1_TEST_RESULT) shows the records.
 */
@Composable
fun ToeicPart1Screen(navController: NavController, bookName: String, chapterName: String) {
    // The cast requires the screen to be hosted in an AppCompatActivity; any other context throws
    // a ClassCastException here.
    val activity = LocalContext.current as AppCompatActivity
    // Scoped to the activity: the result screen and the explanation sheet read the same session
    val viewModel: ToeicPart1ViewModel = hiltViewModel(activity)
    val resultViewModel: ToeicPart1TestResultViewModel = hiltViewModel(activity)
    LaunchedEffect(Unit) {
        // Loading is skipped when units are already held, so coming back from the result screen
        // keeps the session's place instead of fetching again.
        if (viewModel.state.questionUnitUiStates.isEmpty()) {
            // The statements play once the audio caution (when shown) is closed
            viewModel.loadQuestionUnits { if (!viewModel.state.playAudioCautionDialogState.show) viewModel.initializeMediaPlayer() }
        }
    }
    val state = viewModel.state
    // Until the first load finishes there is no current unit, so the screen composes nothing, the
    // caution dialog included.
    val unit = state.currentQuestionUnit ?: return
    if (state.playAudioCautionDialogState.show) {
        DontShowAgainDialog(
            checked = state.playAudioCautionDialogState.isDontShowNextTime,
            onDismissRequest = { viewModel.closeAudioCautionDialog() },
            onClickDontShowNextTime = { viewModel.toggleDontShowNextTime() },
            onClickPositive = { viewModel.closeAudioCautionDialog() },
        )
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text("$bookName $chapterName")
        Text(stringResource(R.string.toeic_part1_instruction))
        unit.questions.forEach { question ->
            Text(question.displayId)
            AsyncImage(model = question.imageUrl, contentDescription = null, modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp))
            // Each question's play button replays the same audio, because initializeMediaPlayer
            // takes the URL of the unit's first question.
            Button(onClick = { viewModel.initializeMediaPlayer() }) {
                Text(stringResource(R.string.toeic_part1_play_audio))
            }
            question.choices.forEach { choice ->
                Row(
                    Modifier.fillMaxWidth().clickable { viewModel.selectChoice(question, choice) }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (state.shouldShowAnswerIcon && (choice.selected || choice.isCorrect)) {
                        // Only selected or correct choices get a mark. Picking B when C is correct
                        // shows FAILED on B and CORRECT on C. Picking the unknown choice shows
                        // SKIP on it.
                        val mark = if (choice.isCorrect) AnswerResult.CORRECT else if (choice.isSkip) AnswerResult.SKIP else AnswerResult.FAILED
                        Image(painterResource(mark.imageResId), contentDescription = mark.answerResult, modifier = Modifier.size(24.dp))
                    }
                    Text((if (choice.selected) "● " else "○ ") + choice.choice + if (state.shouldShowAnswerIcon) " " + choice.sentence else "")
                }
            }
        }
        if (!state.shouldShowAnswerIcon) {
            // The result button is enabled once every question has a selected choice, and the
            // unknown choice counts. If the post fails, the state does not change and this button
            // stays.
            Button(
                onClick = { viewModel.postStudiedRecords { } },
                enabled = unit.questions.all { question -> question.choices.any { it.selected } },
            ) { Text(stringResource(R.string.result_button_label)) }
        } else {
            Button(onClick = {
                viewModel.moveToNextSet {
                    // unit is the unit shown when the button was tapped. The records passed with
                    // it cover every unit posted since the session's records were last cleared.
                    resultViewModel.updateTestResult(viewModel.getStudiedRecords(), unit.id, viewModel.getSessionId())
                    navController.navigate(ExamScreen.PART_1_TEST_RESULT.routeName)
                }
            }) { Text(stringResource(R.string.toeic_next_label_off)) }
        }
    }
}
