/*
 * Shows a timed reading test: an HTML passage, a timer, a questions sheet and a modal settings
 * sheet. ToeicPart7Screen takes two view models scoped to the activity and nests a
 * BottomSheetScaffold for the questions inside a ModalBottomSheetLayout for the settings. It
 * routes every user action through one Part7ActionListener object to view model calls. The timer
 * is paused on stop and while the settings sheet is visible, and restarted otherwise. Both
 * composables show a spinner while the question unit list is empty.
 */
package ui.toeic.part7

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
import app.ui.components.LifecycleEventEffect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.accentColor
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.TimerTextColor
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.SettingButton as ToeicSettingButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView as ToeicWebView
import app.ixsanex.timer.RecommendTimerUiState
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.log.ExamScreen

/**
 * Draws the header (close button, timer text, settings button) above the scrollable passage.
 * Actions go to the listener: close calls onSubmit, the settings button calls onNext, and the
 * passage view receives onPrevious.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ToeicPart7ScreenContent(
    uiState: ToeicPart7UiState,
    timerUiState: RecommendTimerUiState,
    bottomSheetState: BottomSheetState,
    listener: Part7ActionListener,
) {
    // Keyed on uiState, so the list is read again whenever a uiState that is not equal to the last
    // one arrives.
    val questionUnitUiStates = remember(uiState) { uiState.questionUnitUiStates }
    if (questionUnitUiStates.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = accentColor())
        }
        return
    }
    // questionPage must be a valid index into questionUnitUiStates, or the lookup on the next line
    // throws.
    val questionPage = remember(uiState) { uiState.questionPage }
    val questionSentence = questionUnitUiStates[questionPage].sentenceHtml
    Surface(color = BackgroundColor) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                ToeicCloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp)) {
                    listener.onSubmit()
                }
                Row(
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null content description marks the icon as decorative for accessibility
                    // services.
                    Image(painterResource(R.drawable.ic_timer), null)
                    Text(
                        text = timerUiState.formattedTime,
                        color = TimerTextColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // In ToeicPart7Screen, onNext logs the click and opens the settings sheet.
                    ToeicSettingButton(listener::onNext)
                }
            }
            val scrollState = rememberScrollState()
            // Keeps the sentence clear of the question sheet: half the screen when expanded, the peek height otherwise.
            val bottomPadding = if (bottomSheetState.isExpanded) LocalConfiguration.current.screenHeightDp / 2 else 80
            // The bottom padding is derived from the sheet state. With screenHeightDp 800, it is
            // 400dp while the question sheet is expanded. Otherwise it is 80dp, which equals the
            // scaffold's peek height when the unit has questions.
            ToeicWebView(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 20.dp, end = 4.dp, bottom = bottomPadding.dp)
                    .verticalScroll(scrollState),
                questionSentence,
                listener::onPrevious,
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ToeicPart7Screen(navController: NavController, bookName: String, chapterName: String) {
    // If the context is not an AppCompatActivity, nothing is drawn.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as owner shares these instances with other destinations in the same
    // activity, such as the result screen this one navigates to.
    val toeicPart7ViewModel = hiltViewModel<ToeicPart7ViewModel>(activity)
    val toeicPart7TestResultViewModel = hiltViewModel<ToeicPart7TestResultViewModel>(activity)
    val uiState = toeicPart7ViewModel.uiState
    // The settings sheet is either fully shown or hidden.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    // Returning here skips the sheet state, effects and listener below until questions are loaded.
    // They are created on the first composition that has data.
    if (uiState.questionUnitUiStates.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.wrapContentSize(), color = accentColor())
        }
        return
    }
    // Has the same index precondition as the content composable. It is recomputed only when
    // uiState changes.
    val currentQuestionUnitUiState = remember(uiState) { uiState.questionUnitUiStates[uiState.questionPage] }
    val scope = rememberCoroutineScope()
    // Back is intercepted only while the settings sheet is expanded, so that back closes the sheet
    // instead of leaving the screen.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch {
            bottomState.hide()
        }
    }
    LifecycleEventEffect { event ->
        when (event) {
            // Restarts only when the settings sheet is hidden, so that resuming does not undo the
            // pause that the sheet observer applies. The else Unit keeps both branches of the when
            // the same type.
            Lifecycle.Event.ON_RESUME -> if (!bottomState.isVisible) toeicPart7ViewModel.restartIfTimeUp() else Unit
            Lifecycle.Event.ON_STOP -> toeicPart7ViewModel.pauseTimer()
            else -> Unit
        }
    }
    // The timer pauses while the settings sheet is visible.
    LaunchedEffect(bottomState) {
        // snapshotFlow emits the current visibility first and then each distinct change. A first
        // composition with the sheet hidden therefore calls restartIfTimeUp once. collectLatest
        // cancels a pending handler when visibility flips again.
        snapshotFlow { bottomState.isVisible }.collectLatest {
            if (it) toeicPart7ViewModel.pauseTimer() else toeicPart7ViewModel.restartIfTimeUp()
        }
    }
    val clickListener = object : Part7ActionListener {
        override fun onSubmit() {
            // Records the close and then finishes the whole activity, not just this navigation
            // destination.
            toeicPart7ViewModel.clickedCloseButton()
            activity.finish()
        }

        override fun onNext() {
            toeicPart7ViewModel.sendLogExplainSettingClicked()
            scope.launch {
                bottomState.show()
            }
        }

        override fun onFinish() {
            // The test result screen is opened right away while the records are posted; verifyAnswers
            // runs in the callback, so the result view model must be scoped to the activity to
            // outlive this screen.
            toeicPart7ViewModel.postStudiedRecords { studiedRecords ->
                toeicPart7TestResultViewModel.verifyAnswers(
                    studiedRecords,
                    toeicPart7ViewModel.uiState.currentQuestionUnitUiState?.id ?: "",
                    toeicPart7ViewModel.sessionId,
                )
            }
            // Navigation runs right after postStudiedRecords is called, without waiting for its
            // callback. The result screen must cope with verifyAnswers arriving later.
            navController.navigate(ExamScreen.PART_7_TEST_RESULT.routeName)
            toeicPart7ViewModel.sendLogTestResult()
        }

        override fun onPrevious() {
            // Reached from the passage view's callback. It resets the time and reloads through the
            // view model.
            toeicPart7ViewModel.initializeTimeAndLoad()
        }

        override fun onAnswerSelected(
            _uiState: ToeicPart7QuestionUiState,
            choice: ToeicPart7QuestionUiState.Choice,
        ) {
            // The view model gets both the question state and the chosen option, so it can tell
            // which question the choice belongs to.
            toeicPart7ViewModel.updateSelectedChoice(_uiState, choice)
        }

        override fun onPageSelected(currentIndex: Int) {
            // Receives the page index chosen in the questions sheet.
            toeicPart7ViewModel.updateSelectedIndex(currentIndex)
        }
    }
    ModalBottomSheetLayout(
        sheetContent = {
            TestSettingSheet(
                bookName,
                chapterName,
                toeicPart7ViewModel.uiState.currentQuestionUnitUiState?.id ?: "",
                toeicPart7ViewModel.uiState.currentAutoShowDescriptionSetting,
                onCloseButtonClick = { scope.launch { bottomState.hide() } },
                onClickExplainCallBack = { toeicPart7ViewModel.selectAutoShowDescription(it) },
            )
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // The questions sheet starts expanded. Its state is remembered inside the modal layout's
        // content, separate from the settings sheet state.
        val scaffoldState = rememberBottomSheetScaffoldState(
            bottomSheetState = rememberBottomSheetState(BottomSheetValue.Expanded),
        )
        // A unit without questions gets a 0dp peek height, so nothing of the sheet shows when
        // collapsed. Otherwise the peek is 80dp, matching the passage's bottom padding.
        val sheetPeekHeight =
            if (uiState.currentQuestionUnitUiState?.questions.isNullOrEmpty()) 0.dp else 80.dp
        BottomSheetScaffold(
            sheetContent = {
                Box(
                    modifier = Modifier.heightIn(max = (LocalConfiguration.current.screenHeightDp / 2).dp),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // The sheet is built from the unit at questionPage. The peek height above
                    // checks uiState.currentQuestionUnitUiState instead.
                    ToeicPart7BottomSheet(currentQuestionUnitUiState, clickListener)
                }
            },
            scaffoldState = scaffoldState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            sheetPeekHeight = sheetPeekHeight,
        ) {
            // The scaffold's sheet state is passed down so the passage padding follows the
            // expanded or collapsed sheet.
            ToeicPart7ScreenContent(
                uiState,
                toeicPart7ViewModel.timerState,
                scaffoldState.bottomSheetState,
                clickListener,
            )
        }
    }
}
