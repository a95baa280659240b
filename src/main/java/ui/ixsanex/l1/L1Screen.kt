/*
 * Runs an L1 practice screen from an activity-scoped L1ViewModel: a spinner shows until a unit
 * exists, then the unit's first question and its choices appear. A tap goes to onChoiceSelected
 * with two callbacks: one raises the local waitsForNext flag that shows the 次へ bar, and the other,
 * onNext, advances. The block that onNext passes to transitionNextQuestionOrTestScreen sends the
 * study records, unit id and session id to the result view model and then opens the L1 result
 * route.
 */
package ui.ixsanex.l1

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ixsanex.log.AnswerResult
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.toeic.AnswerActions
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem

/**
 * L1 の演習画面 (written from its caller, the level course host's l1 route): the current unit's
 * question and its choices over [L1ViewModel]; a tap answers it (the view model records it and
 * moves on after a correct or wrong answer unless its explanation is to be shown; that one and a
 * skipped one wait for 次へ), and after the last unit
 * the result screen opens with the studied records.
 */
@Composable
fun L1Screen(navController: NavController, bookName: String, chapterName: String) {
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val viewModel = hiltViewModel<L1ViewModel>(activity)
    val resultViewModel = hiltViewModel<L1TestResultViewModel>(activity)
    val uiState = viewModel.getPageState()
    val unit = uiState.currentQuestionUnitUiState
    // Until the view model has a unit, nothing but a centred spinner is composed.
    if (unit == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    // Only a unit's first question is shown, so a unit needs at least one question.
    val question = unit.questions[0]
    // The flag is keyed by unit id, so it resets to false when the next unit arrives.
    var waitsForNext by remember(unit.id) { mutableStateOf(false) }
    // The close button and the system back press both use this; the view model hears of the close
    // before the activity finishes.
    val onBack = {
        viewModel.onCloseClicked()
        activity.finish()
    }
    val onNext = {
        viewModel.transitionNextQuestionOrTestScreen {
            // toList hands over a snapshot of the records as they stand at this moment.
            resultViewModel.verifyAnswers(viewModel.getStudyRecords().toList(), unit.id, viewModel.getSessionId())
            navController.navigate(IxsanexRoutes.L1_TEST_RESULT.routeName)
        }
    }
    BackHandler { onBack() }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Box(Modifier.fillMaxWidth().padding(top = 16.dp)) {
            CloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp), onBack)
            // The index is zero-based, so index 0 of 10 units reads 1/10.
            Text("${uiState.currentQuestionUnitIndex + 1}/${uiState.questionUnitCount}", Modifier.align(Alignment.Center))
        }
        Text("${question.displayId} ${question.description}", Modifier.padding(20.dp))
        question.choices.forEach { choice ->
            val status = when {
                // With no result yet, every choice is None. Once there is a result, the correct
                // choice shows Correct whether picked or not, a picked wrong choice shows
                // Incorrect, and other wrong choices stay None. For example, picking B when C is
                // right marks B Incorrect and C Correct.
                !unit.hasResultType || !choice.selected && !choice.isCorrect -> AnswerResult.None
                choice.isCorrect -> AnswerResult.Correct
                else -> AnswerResult.Incorrect
            }
            // Taps stop once a result exists, so a unit is answered only once.
            Box(Modifier.clickable(enabled = !unit.hasResultType) {
                viewModel.onChoiceSelected(question, choice, { waitsForNext = true }, onNext)
            }) {
                // The sentence appears only after the unit is answered; the fourth text is always
                // empty here.
                AnswerChoiceItem(status, choice.choice, if (unit.hasResultType) choice.sentence else "", "")
            }
        }
        // A skipped unit shows 次へ even if the flag was never raised; the first action is a no-op
        // and onNext advances.
        if (waitsForNext || unit.l1TestResultType == L1TestResultType.SKIP) {
            AnswerActions(Modifier.fillMaxWidth(), {}, onNext, false)
        }
    }
}
