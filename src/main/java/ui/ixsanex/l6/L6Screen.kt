/*
 * Draws the L6 exercise screen from the activity-scoped L6ViewModel. It shows a header with the
 * close button and chapter name, the audio seek bar, the countdown text and the quiz area. Once
 * the unit is answered, it also shows the explanation and a next button. User actions reach the
 * view model through a single QuizListener object. Moving past the last unit hands the studied
 * records to L6TestResultViewModel and navigates to the result route.
 */
package ui.ixsanex.l6

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ixsanex.log.ExplanationDisplayMode
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.toeic.HtmlView

/**
 * Holds the seek bar content; it resolves L6ViewModel against the activity, so it gets the same
 * instance L6Screen uses and follows that instance's progressState.
 */
object L6Screen {

    /**
     * L6メインコンテンツ
     */
    val content: @Composable (modifier: Modifier) -> Unit = { modifier ->
        val activity = LocalContext.current as AppCompatActivity
        val viewModel = hiltViewModel<L6ViewModel>(activity)

        // シークバーを表示します
        viewModel.progressState.showMediaSeekBar(modifier)
    }
}

/**
 * L6 の演習画面 (written from its caller, the level course host's l6 route): the current unit's
 * seek bar ([L6Screen.content]), countdown and choices ([QuizScreen]) over [L6ViewModel]; a pick
 * sends the answer, 次へ (or the view model's own advance when explanations are off) moves to the
 * next unit, and after the last one the result screen opens with the studied records.
 */
@Composable
fun L6Screen(navController: NavController, bookName: String, chapterName: String) {
    // Without an AppCompatActivity nothing is drawn, since both view models are scoped to the
    // activity.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val viewModel = hiltViewModel<L6ViewModel>(activity)
    val resultViewModel = hiltViewModel<L6TestResultViewModel>(activity)
    val uiState = viewModel.uiState
    val unit = uiState.getCurrentQuestionUnitUiState()
    // A spinner is shown until the current unit exists and has questions; the early return also
    // skips the back handler and listener setup while loading.
    if (unit == null || unit.questions.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    val onBack = {
        viewModel.clickedCloseButton()
        activity.finish()
    }
    BackHandler { onBack() }
    // The next-unit log is sent before the move, while uiState still points at the answered unit.
    // After the last unit, the callback passes a copy of studiedRecords (toList) to the result
    // view model, logs the result and navigates.
    val toNext = {
        viewModel.sendLogNext()
        viewModel.moveToNextUnitOrTest {
            resultViewModel.setStudyResults(viewModel.studiedRecords.toList(), unit.id, viewModel.sessionId)
            viewModel.sendLogTestResult()
            navController.navigate(IxsanexRoutes.L6_TEST_RESULT.routeName)
        }
    }
    val listener = object : QuizListener {
        override fun onChoiceSelected(question: L6QuestionUiState, choice: L6QuestionUiState.Choice) =
            viewModel.selectChoice(question, choice, {}, toNext)
        override fun onBackClick() = onBack()
        override fun onReloadClick() = viewModel.initializeMediaPlayer()
        override fun onLinkClick(explanationDisplayMode: ExplanationDisplayMode) =
            viewModel.selectAutoShowDescription(explanationDisplayMode)
        // Skip answers the first question with its last choice, which is the skip choice the view
        // model appends to every question.
        override fun onSkipClick() = unit.questions[0].let { onChoiceSelected(it, it.choices.last()) }
        override fun onSubmitClick() = Unit
        override fun onNextClick() = toNext()
        override fun onPreviousClick() = Unit
    }
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth().padding(top = 16.dp)) {
            CloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp), listener::onBackClick)
            Text(chapterName, Modifier.align(Alignment.Center))
        }
        L6Screen.content(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp))
        Text(viewModel.sliderState.formattedTime, Modifier.padding(horizontal = 20.dp))
        Box(Modifier.weight(1f)) { QuizScreen(uiState, listener) }
        if (unit.l6TestResultType.isAnswered) {
            if (uiState.shouldShowExplainBlock) HtmlView(Modifier.padding(horizontal = 20.dp), unit.questions[0].explanation)
            // The label depends on whether more units follow. With three units, lastIndex is 2, so
            // indexes 0 and 1 show toeic_next_label_on and index 2 shows toeic_next_label_off.
            Button(listener::onNextClick, Modifier.fillMaxWidth().padding(20.dp)) { Text(stringResource(if (uiState.currentQuestionUnitIndex < uiState.questionUnitUiStates.lastIndex) R.string.toeic_next_label_on else R.string.toeic_next_label_off)) }
        }
    }
}

/** The seek bar [L6Screen.content] shows (written from that call): the audio's position and its times. */
@Composable
fun ToeicMediaSliderUiState.showMediaSeekBar(modifier: Modifier) {
    Column(modifier) {
        LinearProgressIndicator(audioPosition, Modifier.fillMaxWidth())
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(currentTime)
            Text(totalTime)
        }
    }
}
