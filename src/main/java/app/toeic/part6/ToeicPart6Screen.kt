/*
 * Shows one Part 6 question unit: a timer bar, the passage rendered from HTML, a choice sheet
 * peeking from the bottom, and a modal settings sheet over everything. ToeicPart6Screen reads
 * state from an activity-scoped ToeicPart6ViewModel and passes a single ToeicPart6ResultListener
 * to both sheets and the content. That listener turns clicks into view-model calls, activity
 * finish, or navigation to the result route. The timer is paused whenever the settings sheet is
 * visible or the activity stops, and resumed otherwise. ToeicPart6Content lays out the passage and
 * pads its bottom to match the choice sheet's current height.
 */
package app.toeic.part6

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.components.LifecycleEventEffect
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.ProgressColor
import link.prirovex.mikanandroid.compose.theme.TimerTextColor
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import app.ixsanex.log.ExamScreen
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.timer.RecommendTimerUiState

/**
 * Entry composable for the Part 6 destination; bookName and chapterName are only forwarded to the
 * settings sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ToeicPart6Screen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // When the host is not an AppCompatActivity, the screen renders nothing, and no view model or
    // effect is set up.
    val context = LocalContext.current as? AppCompatActivity
    if (context == null) return
    // Both view models are scoped to the activity, not to the navigation entry, so their state
    // lives as long as the activity does.
    val viewModel: ToeicPart6ViewModel = hiltViewModel(context)
    val resultViewModel: ToeicPart6TestResultViewModel = hiltViewModel(context)
    // Read once per composition; the listeners below call getUiState() again so they see the state
    // at click time, not this snapshot.
    val uiState = viewModel.getUiState()

    // Rejecting HalfExpanded and skipping it means the settings sheet only moves between Hidden
    // and Expanded.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )

    // Loading
    if (uiState.questionUnitUiStates.isEmpty()) {
        // While no units are loaded, only a spinner is drawn and the early return skips the back
        // handler, lifecycle hooks and timer effect below.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = ProgressColor,
            )
        }
        return
    }

    // The choice sheet is built from the selected unit.
    val firstQuestionUnit = remember(uiState) { uiState.questionUnitUiStates[uiState.selectedNumber] }
    // Used by the listeners to run the suspending show/hide animations of the settings sheet from
    // click callbacks.
    val scope = rememberCoroutineScope()

    // Back press closes the setting sheet while it is expanded
    BackHandler(enabled = bottomSheetState.currentValue == ModalBottomSheetValue.Expanded) {
        // Enabled only while Expanded, so in any other state a back press goes to other handlers.
        scope.launch { bottomSheetState.hide() }
    }

    // Pause/resume timer on lifecycle
    LifecycleEventEffect { event ->
        when (event) {
            // Checking visibility keeps the timer paused when the app resumes with the settings
            // sheet still open.
            Lifecycle.Event.ON_RESUME -> if (!bottomSheetState.isVisible) viewModel.resumeTimerIfNeeded()
            Lifecycle.Event.ON_STOP -> viewModel.pauseTimer()
            else -> Unit
        }
    }

    // Timer stops while the setting sheet is visible
    LaunchedEffect(bottomSheetState) {
        // snapshotFlow emits the current visibility first, so on entry with the sheet hidden the
        // timer is resumed once; after that it toggles on each change.
        snapshotFlow { bottomSheetState.isVisible }.collectLatest { isVisible ->
            if (isVisible) {
                viewModel.pauseTimer()
            } else {
                viewModel.resumeTimerIfNeeded()
            }
        }
    }

    // One listener shared by the choice sheet and the content; each method forwards to the view
    // model or to navigation.
    val clickListener = object : ToeicPart6ResultListener {
        override fun onBackClicked() {
            viewModel.onCloseClicked()
            // Finishes the whole activity rather than popping the nav stack, after the view
            // model's close handling.
            context.finish()
        }

        override fun onShowExplanation() {
            viewModel.sendLogExplainSettingClicked()
            // Logs first, then opens the settings sheet; the visibility effect above pauses the
            // timer as a result.
            scope.launch { bottomSheetState.show() }
        }

        // The unit id passed to verifyAnswers falls back to an empty string when there is no
        // current unit.
        override fun onRetryClicked() {
            // The result is written inside the postStudiedRecords callback, while the navigation below
            // runs at once, so the result screen may open before verifyAnswers has run.
            viewModel.postStudiedRecords { studiedRecords ->
                resultViewModel.verifyAnswers(
                    studiedRecords,
                    viewModel.getUiState().currentQuestionUnit?.id ?: "",
                    viewModel.getSessionId(),
                )
            }
            navController.navigate(ExamScreen.PART_6_TEST_RESULT.routeName)
            // sendLogTestResult runs after navigate has been called, not before it.
            viewModel.sendLogTestResult()
        }

        override fun onNextClicked() {
            // Also the HtmlView's onLoad target, so a finished page load restarts the time and
            // triggers loading too.
            viewModel.initializeTimeAndLoad()
        }

        override fun onAnswerSelected(question: ToeicPart6QuestionUiState, choice: ToeicPart6QuestionUiState.Choice) {
            viewModel.updateSelectedChoice(question, choice)
        }

        override fun onPageSelected(page: Int) {
            // Page index changes go straight to the view model, which decides the new
            // selectedNumber.
            viewModel.updateUnitIndex(page)
        }
    }

    // The settings sheet wraps the whole scaffold so it draws above both the passage and the
    // choice sheet.
    ModalBottomSheetLayout(
        sheetContent = {
            TestSettingSheet(
                bookName,
                chapterName,
                viewModel.getUiState().currentQuestionUnit?.id ?: "",
                viewModel.getUiState().currentAutoShowDescriptionSetting,
                { scope.launch { bottomSheetState.hide() } },
                { viewModel.selectAutoShowDescription(it) },
            )
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // The choice sheet starts expanded; its state is handed to the content so the passage
        // padding can follow it.
        val scaffoldState = rememberBottomSheetScaffoldState(
            bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded),
        )
        val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        // Choice sheet peeks only when the current unit has questions
        val sheetPeekHeight = if (!uiState.currentQuestionUnit?.questions.isNullOrEmpty()) 80.dp else 0.dp
        // Peek is 80dp when the current unit has questions and 0dp otherwise; the sheet body is
        // capped at half the screen, e.g. 400dp on an 800dp-high screen.
        BottomSheetScaffold(
            sheetContent = {
                Box(
                    modifier = Modifier.heightIn(max = (LocalConfiguration.current.screenHeightDp / 2).dp),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // Built from the unit at selectedNumber, recomputed only when uiState changes.
                    ToeicPart6BottomSheet(firstQuestionUnit, clickListener)
                }
            },
            scaffoldState = scaffoldState,
            sheetShape = sheetShape,
            sheetPeekHeight = sheetPeekHeight,
        ) {
            // Timer state is fetched from the view model on each recomposition rather than from
            // uiState.
            ToeicPart6Content(
                uiState = uiState,
                timerUiState = viewModel.getTimerState(),
                bottomSheetState = scaffoldState.bottomSheetState,
                resultListener = clickListener,
            )
        }
    }
}

/**
 * Draws the top bar and passage for the selected unit; bottomSheetState is the choice sheet's
 * state, used only to size the bottom padding.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ToeicPart6Content(
    uiState: ToeicPart6UiState,
    timerUiState: RecommendTimerUiState,
    bottomSheetState: BottomSheetState,
    resultListener: ToeicPart6ResultListener,
) {
    val questionUnitUiStates = remember(uiState) { uiState.questionUnitUiStates }
    // Loading
    if (questionUnitUiStates.isEmpty()) {
        // Repeats the caller's loading guard so the composable can be used on its own with an
        // empty state.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(color = ProgressColor)
        }
        return
    }

    val selectedNumber = remember(uiState) { uiState.selectedNumber }
    // selectedNumber must index an existing unit; a value out of range throws here.
    val sentenceHtml = questionUnitUiStates[selectedNumber].sentenceHtml

    Surface(color = BackgroundColor) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Top bar
            Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                // Close goes through onBackClicked, the same path that finishes the activity.
                CloseButton(
                    modifier = Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
                    onClick = { resultListener.onBackClicked() },
                )
                Row(
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Decorative icon, hence no content description.
                    Image(painter = painterResource(R.drawable.ic_timer), contentDescription = null)
                    Text(
                        text = timerUiState.formattedTime,
                        color = TimerTextColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // The gear opens the settings sheet via the shared listener.
                    SettingButton(resultListener::onShowExplanation)
                }
            }

            val scrollState = rememberScrollState()
            // Leave room below the text for the choice sheet
            val bottomPadding = if (bottomSheetState.isExpanded) LocalConfiguration.current.screenHeightDp / 2 else 80
            // Bottom padding mirrors the choice sheet: half the screen height when expanded (400dp
            // on an 800dp screen), else 80dp, matching the peek height, so the end of the passage
            // is not hidden behind the sheet.
            HtmlView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 20.dp, end = 4.dp, bottom = bottomPadding.dp)
                    .verticalScroll(scrollState),
                html = sentenceHtml,
                onLoad = resultListener::onNextClicked,
            )
        }
    }
}
