/*
 * Shows one TOEIC Part 6 passage with a timer, a draggable answer sheet and a modal settings
 * sheet, all driven by PersonalizeToeicPart6ViewModel. The screen reads the view model's uiState
 * and timer state, and every user action goes through one ToeicPart6TestResultListener. That
 * listener calls back into the view models or the navigation controller. The timer is paused while
 * the app is stopped or the settings sheet is visible, and restarted otherwise. Part6Content draws
 * the header and the passage HTML, and pads the passage by however much room the answer sheet
 * takes.
 */
package app.personalize.part6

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
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.timer.RecommendTimerUiState as TimerUiState
import app.ui.components.LifecycleEventEffect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart as PersonalizeToeicRoute
import link.mikan.mikanandroid.ui.toeic.CloseButton as BackButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView as QuestionWebView
import link.prirovex.mikanandroid.ui.toeic.SettingButton as TimerSettingButton

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PersonalizeToeicPart6Screen(navController: NavController) {
    // Without an AppCompatActivity the screen draws nothing. Both view models are scoped to the
    // activity, so the result destination reached by navigate gets the same
    // PersonalizeToeicPart6TestResultViewModel instance that verifyAnswers fills.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val toeicPart6ViewModel: PersonalizeToeicPart6ViewModel = hiltViewModel(activity)
    val toeicPart6TestResultViewModel: PersonalizeToeicPart6TestResultViewModel = hiltViewModel(activity)
    val uiState = toeicPart6ViewModel.uiState
    // Rejecting HalfExpanded, together with skipHalfExpanded, means the settings sheet only ever
    // moves between Hidden and Expanded.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true
    )
    // Until the view model has loaded units, only a spinner is shown. None of the state below is
    // created until then.
    if (uiState.units.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = AppTheme.colors.indicator
            )
        }
        return
    }
    // Keyed on uiState, so the answer sheet keeps the current page's choice until a new state
    // object arrives.
    val firstQuestion = remember(uiState) { uiState.units[uiState.currentPageIndex] }
    val scope = rememberCoroutineScope()
    // Back is intercepted only while the settings sheet is fully open, where it just hides the
    // sheet. In any other state, back falls through to the normal handler.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { bottomState.hide() }
    }
    LifecycleEventEffect { event ->
        when (event) {
            // Resuming restarts only while the settings sheet is hidden, so a test paused by the
            // open settings sheet is not restarted by returning to the app.
            Lifecycle.Event.ON_RESUME -> if (!bottomState.isVisible) toeicPart6ViewModel.restartTimerIfNeeded()
            Lifecycle.Event.ON_STOP -> toeicPart6ViewModel.pauseTimer()
            else -> Unit
        }
    }
    // The timer is paused while the setting sheet is shown
    LaunchedEffect(bottomState) {
        // snapshotFlow emits the current value when collection starts. So on the first
        // composition, with the sheet hidden, restartTimerIfNeeded is called once. collectLatest
        // drops a pending reaction if visibility flips again.
        snapshotFlow { bottomState.isVisible }.collectLatest { visible ->
            if (visible) {
                toeicPart6ViewModel.pauseTimer()
            } else {
                toeicPart6ViewModel.restartTimerIfNeeded()
            }
        }
    }
    // This object is rebuilt on each recomposition. It captures activity, scope and bottomState,
    // so it must not be stored outside this composition.
    val clickListener = object : ToeicPart6TestResultListener {
        override fun onClickBack() {
            activity.finish()
        }

        override fun onClickSetting() {
            scope.launch { bottomState.show() }
        }

        // navigate is called right after postStudiedRecords returns, not from inside its callback.
        // The verification with the posted records happens whenever that callback runs. With no
        // current unit, an empty string is passed as the unit id.
        override fun onClickFinish() {
            toeicPart6ViewModel.postStudiedRecords { studiedRecords ->
                toeicPart6TestResultViewModel.verifyAnswers(
                    studiedRecords,
                    toeicPart6ViewModel.uiState.currentUnit?.id ?: "",
                    toeicPart6ViewModel.sessionId
                )
            }
            navController.navigate(PersonalizeToeicRoute.PART_6_TEST_RESULT.routeName)
        }

        // Called when the question web view reports its page finished. The timer and loading start
        // only after the passage is shown.
        override fun onPageFinished() {
            toeicPart6ViewModel.initializeTimeAndLoad()
        }

        override fun onClickChoice(_uiState: PersonalizeToeicPart6QuestionUiState, choice: PersonalizeToeicPart6QuestionUiState.Choice) {
            toeicPart6ViewModel.selectChoice(_uiState, choice)
        }

        // A page change in the answer sheet is forwarded as its index to updateCorrectCount.
        override fun onPageSelected(index: Int) {
            toeicPart6ViewModel.updateCorrectCount(index)
        }
    }
    // The sheet reads toeicPart6ViewModel.uiState directly, not the local uiState. It uses the
    // first question id as title, or an empty string when the unit or its ids are missing.
    ModalBottomSheetLayout(
        sheetContent = {
            TestSettingSheet(
                title = toeicPart6ViewModel.uiState.currentUnit?.questionIds?.firstOrNull() ?: "",
                questionUnitOrDisplayId = toeicPart6ViewModel.uiState.currentUnit?.id ?: "",
                currentAutoShowDescriptionSetting = toeicPart6ViewModel.uiState.explanationDisplayMode,
                onCloseButtonClick = { scope.launch { bottomState.hide() } },
                onClickExplainCallBack = { toeicPart6ViewModel.updateAutoShowDescription(it) }
            )
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // The answer sheet starts fully open. Its content is capped at half the screen height, so
        // on an 800dp-tall screen it takes at most 400dp.
        val scaffoldState = rememberBottomSheetScaffoldState(
            bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded)
        )
        // The answer sheet only peeks out when the current passage has questions
        val sheetPeekHeight = if (uiState.currentUnit?.questions?.isNotEmpty() == true) 80.dp else 0.dp
        BottomSheetScaffold(
            sheetContent = {
                Box(
                    modifier = Modifier.heightIn(max = (LocalConfiguration.current.screenHeightDp / 2).dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    PersonalizeToeicPart6BottomSheet(firstQuestion, clickListener)
                }
            },
            scaffoldState = scaffoldState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            sheetPeekHeight = sheetPeekHeight
        ) {
            Part6Content(uiState, toeicPart6ViewModel.timerState, scaffoldState.bottomSheetState, clickListener)
        }
    }
}

/**
 * Draws the close button, the running time with its setting button, and the scrollable passage of
 * the current page. A spinner is shown instead when uiState has no units.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Part6Content(
    uiState: PersonalizeUiState,
    timerUiState: TimerUiState,
    bottomSheetState: BottomSheetState,
    listener: ToeicPart6TestResultListener
) {
    val choices = remember(uiState) { uiState.units }
    if (choices.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = AppTheme.colors.indicator)
        }
        return
    }
    // currentPageIndex must be a valid index into units, or the lookup below throws.
    val selectedIndex = remember(uiState) { uiState.currentPageIndex }
    val sentenceHtml = choices[selectedIndex].sentenceHtml
    Surface(color = AppTheme.colors.background) {
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.fillMaxWidth().padding(top = 16.dp)) {
                BackButton(
                    Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
                    { listener.onClickBack() }
                )
                Row(
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(painterResource(R.drawable.ic_timer), contentDescription = null)
                    Text(
                        text = timerUiState.formattedTime,
                        color = AppTheme.colors.timerText,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                    Spacer(Modifier.width(4.dp))
                    // The setting button opens the settings sheet through the listener, which
                    // shows it in the screen's coroutine scope.
                    TimerSettingButton(settingButtonClick = listener::onClickSetting)
                }
            }
            val scrollState = rememberScrollState(0)
            // Keep the text clear of the answer sheet
            val bottomPadding = if (bottomSheetState.isExpanded) LocalConfiguration.current.screenHeightDp / 2 else 80
            // The web view gets the passage HTML and reports load completion through
            // onPageFinished, which starts the timer in the view model.
            QuestionWebView(
                Modifier.fillMaxWidth()
                    .padding(start = 4.dp, top = 20.dp, end = 4.dp, bottom = bottomPadding.dp)
                    .verticalScroll(scrollState),
                sentenceHtml,
                listener::onPageFinished
            )
        }
    }
}
