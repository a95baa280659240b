/*
 * Draws one R6 practice unit at a time from R6ViewModel.uiState. Until a current unit exists it
 * shows a spinner. After that it shows a header with a close button and a position counter, the
 * first question's English sentence, the choice list and, once the unit is answered, the next
 * action. Tapping a choice selects it and records the answer at once. The next action advances
 * through the view model; past the last unit it hands the records, the unit ID and the session ID
 * to ReviewResultViewModel, then navigates to the result route.
 */
package ui.ixsanex.r6

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.toeic.AnswerActions
import link.prirovex.mikanandroid.ui.toeic.ShowText

/**
 * R6 の演習画面 (written from its caller, the level course host's r6 route): the current unit's
 * question and its choices ([QuestionScreen]); a tap answers the unit through [R6ViewModel], which
 * records it, and after the last unit the result screen opens with the studied records.
 */
@Composable
fun R6Screen(navController: NavController, bookName: String, chapterName: String) {
    // Outside an AppCompatActivity the screen draws nothing.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Both view models are scoped to the activity, so any other screen that asks with the same
    // activity gets these same instances and the records they hold.
    val viewModel = hiltViewModel<R6ViewModel>(activity)
    val resultViewModel = hiltViewModel<ReviewResultViewModel>(activity)
    val uiState = viewModel.uiState
    val unit = uiState.getCurrentQuestionUnitUiState()
    if (unit == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    val listener = object : QuestionListener {
        override fun onBack() = activity.finish()
        override fun onChoiceSelected(question: R6QuestionUiState, choice: R6QuestionUiState.Choice) {
            viewModel.updateSelectedChoice(question, choice)
            viewModel.postStudiedRecords {}
        }
        override fun onNext() = viewModel.moveToNextUnit {
            // unit is the unit captured when this listener was built, so after the last unit it is
            // that last unit's ID.
            resultViewModel.showTestResult(viewModel.studiedRecords.toList(), unit.id, viewModel.sessionId)
            navController.navigate(IxsanexRoutes.R6_TEST_RESULT.routeName)
        }
    }
    BackHandler { listener.onBack() }
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth().padding(top = 16.dp)) {
            CloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp), listener::onBack)
            // Shows a one-based position: index 0 of three units reads 1/3.
            Text("${uiState.currentQuestionUnitIndex + 1}/${uiState.questionUnitUiStates.size}", Modifier.align(Alignment.Center))
        }
        ShowText(Modifier.fillMaxWidth().padding(20.dp), unit.questions[0].sentenceHtmlEn, 18)
        Box(Modifier.weight(1f)) { QuestionScreen(uiState, listener) }
        if (unit.r6TestResultType.isAnswered) {
            AnswerActions(Modifier.fillMaxWidth(), {}, listener::onNext,
                uiState.currentQuestionUnitIndex == uiState.questionUnitUiStates.lastIndex)
        }
    }
}
