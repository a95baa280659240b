/*
 * The sentence exam's question screen. It draws the current unit's HTML passage above the choices
 * sheet and shows a timer in the header. Both view models are taken from the activity, so the
 * result screen shares their state. The timer starts once for each unit. Closing, whether by the
 * button or by back, pauses the timer and asks the caller to confirm. Answering retains the
 * records, posts them, then fills the result view model, logs, and navigates to the result route
 * on the main thread.
 */
package sentence

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import exam.sentence.ExamSentenceListener
import exam.sentence.ExamSentenceQuestionUiState
import exam.sentence.ExampleSentenceBottomSheet
import exam.sentence.ExamSentenceTestResultViewModel
import exam.sentence.ExamSentenceViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.exam.ExamScreenType
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView

/**
 * The sentence exam's question screen (ExamActivity's SENTENCE_TEST route), which no file held:
 * the current question unit's passage above the choices sheet (one tab a question), the
 * recommended-time timer, and the answer button that records the unit's answers and opens the result.
 */
@Composable
fun ExamSentenceNavHost(
    navController: NavController,
    bookName: String,
    chapterName: String,
    onDismiss: (onCanceled: () -> Unit, onCloseConfirmed: () -> Unit) -> Unit,
) {
    // Returns without drawing anything if the context is not an AppCompatActivity.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Scoping to the activity gives every screen that asks with the same owner the same instance.
    val viewModel: ExamSentenceViewModel = hiltViewModel(activity)
    val resultViewModel: ExamSentenceTestResultViewModel = hiltViewModel(activity)
    val scope = rememberCoroutineScope()
    // Null until a question loads, and then only the header row is drawn.
    val unit = viewModel.uiState.currentQuestion

    // The timer starts once per unit shown: the result screen clears the flag before it comes back here.
    LaunchedEffect(unit?.id, viewModel.hasStarted()) {
        // The key includes hasStarted(), so the effect runs again when the flag is cleared, and
        // the guard stops a second start.
        if (unit != null && !viewModel.hasStarted()) {
            viewModel.markStarted()
            viewModel.initializeTimeAndLoad()
        }
    }
    // Pausing happens before onDismiss: cancelling resumes the timer, and confirming calls
    // clickedCloseButton.
    val close = {
        viewModel.pauseTimer()
        onDismiss({ viewModel.resumeTimer() }, { viewModel.clickedCloseButton() })
    }
    // Back goes down the same pause-and-confirm path as the close button.
    BackHandler(onBack = close)

    val listener = object : ExamSentenceListener {
        // Only the previous-page call clamps the index, so a move to the next page relies on the
        // view model to bound it.
        override fun onNextClick() = viewModel.updateCurrentIndex((unit?.selectedPageIndex ?: 0) + 1)

        // On the first page, 0 - 1 = -1 is clamped back to 0.
        override fun onPrevClick() = viewModel.updateCurrentIndex(((unit?.selectedPageIndex ?: 0) - 1).coerceAtLeast(0))

        override fun onSelectClick() {
            // The id is read before the async post and becomes an empty string when no unit is
            // shown.
            val unitId = unit?.id.orEmpty()
            viewModel.retainStudiedRecords()
            // The records come back on an I/O thread: the result opens on the main one.
            viewModel.postStudiedRecords { records ->
                scope.launch(Dispatchers.Main) {
                    // The result view model is filled before navigating, so the result screen
                    // finds the records, unit id and session id already set.
                    resultViewModel.showResult(records, unitId, viewModel.sessionId)
                    viewModel.sendLogTestResult()
                    navController.navigate(ExamScreenType.SENTENCE_TEST_RESULT.routeName)
                }
            }
        }

        // Reloads the question with the flag set to true.
        override fun onRetryClick() = viewModel.loadQuestion(true)

        override fun onChoiceSelected(question: ExamSentenceQuestionUiState, choice: ExamSentenceQuestionUiState.Choice) =
            viewModel.updateSelectedChoice(question, choice)

        // A swipe between tabs updates the same index that the next and previous buttons change.
        override fun onPageSelected(page: Int) = viewModel.updateCurrentIndex(page)
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            CloseButton(Modifier.padding(start = 4.dp), close)
            Text(chapterName, Modifier.weight(1f), fontSize = 16.sp)
            // Shows the view model's timer text, which is kept up to date outside this screen.
            Text(viewModel.timerState.formattedTime, Modifier.padding(end = 16.dp), fontSize = 16.sp)
        }
        if (unit != null) {
            // Passage and choices both take weight 1f, so they split the height left below the
            // header evenly.
            Box(Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(20.dp)) {
                // The passage is rendered as HTML, not as plain text.
                HtmlView(html = unit.sentenceHtml)
            }
            Divider()
            Box(Modifier.fillMaxWidth().weight(1f)) {
                // The sheet receives the whole unit and sends its events back through the listener
                // above.
                ExampleSentenceBottomSheet(uiState = unit, listener = listener)
            }
        }
    }
}
