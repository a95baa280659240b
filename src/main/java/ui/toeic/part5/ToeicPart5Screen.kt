/*
 * Shows one Part 5 question unit at a time, with a header (close button, position counter, running
 * timer), the first question's sentence, an optional explanation, the choices and, once the unit
 * is answered, the answer actions. State is read from an activity-scoped view model. Every user
 * action goes through one listener object that calls back into that view model. The finish path
 * sends the result log, hands the studied records to the result view model, then navigates to the
 * result route.
 */
package ui.toeic.part5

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ixsanex.log.ExamScreen
import app.ixsanex.log.ExplanationDisplayMode
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.AnswerActions
import link.prirovex.mikanandroid.ui.toeic.ShowText

/**
 * TOEIC Part 5 の演習画面: the current unit's sentence and its choices; an answer is recorded by
 * [ToeicPart5ViewModel], and after the last unit the result screen opens with the studied records.
 */
@Composable
fun ToeicPart5Screen(
    navController: NavController,
    bookName: String,
    chapterName: String,
    isAnnotationEditable: Boolean = false,
) {
    // Scoping to the activity keeps these view models for the activity's lifetime across
    // navigation; without an AppCompatActivity nothing is drawn.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val viewModel = hiltViewModel<ToeicPart5ViewModel>(activity)
    val resultViewModel = hiltViewModel<ToeicPart5TestResultViewModel>(activity)
    val uiState = viewModel.uiState
    val unit = uiState.currentQuestion
    // Until a unit exists only a centred spinner is shown, and nothing below runs.
    if (unit == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    // 表示された問題ごとにタイマーを開始する
    LaunchedEffect(uiState.currentQuestionUnitIndex, unit.id) { viewModel.resetTimerAndStart() }
    // Order matters: the result log goes first, then the records are checked with this
    // composition's unit ID and session, then the result route opens.
    val toResult = {
        viewModel.sendLogTestResult()
        resultViewModel.verifyAnswers(viewModel.studiedRecords, unit.id, viewModel.sessionId)
        navController.navigate(ExamScreen.PART_5_TEST_RESULT.routeName)
    }
    val listener = object : QuizListener {
        override fun onBackClick() {
            viewModel.onCloseClicked()
            activity.finish()
        }
        override fun onNavigate(mode: ExplanationDisplayMode) = viewModel.updateInitialExplainDialog(mode)
        // Going back to an earlier question does nothing on this screen.
        override fun onPreviousClick() = Unit
        override fun onNextClick() {
            viewModel.sendLogNext()
            // The result action is passed in rather than called here, so the view model chooses
            // whether to advance or finish.
            viewModel.moveToNextPage(toResult)
        }
        // Submitting behaves exactly like next, including its log.
        override fun onSubmit() = onNextClick()
        override fun onFinish() = toResult()
        override fun onChoiceSelected(question: ToeicPart5QuestionUiState, choice: ToeicPart5QuestionUiState.Choice) =
            viewModel.updateSelectedChoice(question, choice, {}, { onNextClick() })
    }
    BackHandler { listener.onBackClick() }
    // Only the unit's first question is shown; an empty question list would throw here.
    val question = unit.questions[0]
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth().padding(top = 16.dp)) {
            CloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp), listener::onBackClick)
            // The counter is 1-based, so index 0 of 10 units shows 1/10.
            Text("${uiState.currentQuestionUnitIndex + 1}/${uiState.questionUnitUiStates.size}", Modifier.align(Alignment.Center))
            Text(viewModel.timerState.formattedTime, Modifier.align(Alignment.CenterEnd).padding(end = 16.dp))
        }
        ShowText(Modifier.fillMaxWidth().padding(20.dp), question.sentenceHtmlEn, 18)
        if (uiState.shouldShowExplainBlock && unit.answerResult.isAnswered) {
            ShowText(Modifier.fillMaxWidth().padding(horizontal = 20.dp), question.explanation, 14)
        }
        // The weight gives the choices the remaining height, keeping the answer actions below
        // them.
        Box(Modifier.weight(1f)) { Content(uiState, listener) }
        if (unit.answerResult.isAnswered) {
            // The last argument is true only on the final unit, for example index 9 of 10 units.
            AnswerActions(Modifier.fillMaxWidth(), {}, listener::onNextClick,
                uiState.currentQuestionUnitIndex == uiState.questionUnitUiStates.lastIndex)
        }
    }
}
