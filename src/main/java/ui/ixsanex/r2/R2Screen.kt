/*
 * Renders a timed question screen. While the view model has no question units it shows only a
 * spinner. Once units arrive, a modal settings sheet wraps a bottom-sheet scaffold whose body
 * shows the selected unit's sentence HTML under a timer. R2Screen builds one ExplanationListener
 * that sends clicks from R2Content and R2BottomSheet to R2ViewModel, R2TestResultViewModel and the
 * NavController. The timer is paused and resumed both by lifecycle events and by whether the
 * settings sheet is visible.
 */
package ui.ixsanex.r2

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.LoadingIndicatorColor
import link.prirovex.mikanandroid.compose.theme.ScreenBackgroundColor
import link.prirovex.mikanandroid.compose.theme.TimerTextColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes as ToeicRoutes
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.timer.RecommendTimerUiState
import app.ui.components.LifecycleEventEffect
import dalvaza.DalvaZa

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun R2Screen(
    navController: NavController,
    bookName: String,
    chapterName: String
) {
    // Returns without drawing anything if the context is not an AppCompatActivity, because both
    // view models below are scoped to the activity.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Scoped to the activity rather than the navigation entry, so the same instance survives
    // navigation to the result route and is returned to any other hiltViewModel(activity) call.
    val r2ViewModel: R2ViewModel = hiltViewModel(activity)
    val r2TestResultViewModel: R2TestResultViewModel = hiltViewModel(activity)
    val uiState = r2ViewModel.uiState
    // Because confirmValueChange rejects HalfExpanded and skipHalfExpanded is true, the settings
    // sheet only moves between Hidden and Expanded. The lambda is remembered so the same instance
    // is passed on each recomposition.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = remember<(ModalBottomSheetValue) -> Boolean> {
            { it != ModalBottomSheetValue.HalfExpanded }
        },
        skipHalfExpanded = true
    )

    // The early return also skips every effect and the listener below, so no timer pause or resume
    // is wired up while loading.
    if (uiState.questionUnitUiStates.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = LoadingIndicatorColor
            )
        }
        return
    }
    // Takes the first unit and re-reads it only when a new uiState object arrives; this unit, not
    // the current page's, is what R2BottomSheet receives.
    val selectedQuestionUnit = remember(uiState) { uiState.questionUnitUiStates[0] }
    val scope = rememberCoroutineScope()

    // Back is intercepted only while the settings sheet is fully expanded, and then it just hides
    // the sheet; otherwise the default back handling runs.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { bottomState.hide() }
    }

    LifecycleEventEffect { event ->
        when (event) {
            // Resume restarts the timer only when the settings sheet is hidden, so coming back to
            // the app with the sheet open keeps the timer paused; ON_STOP always pauses.
            Lifecycle.Event.ON_RESUME -> if (!bottomState.isVisible) r2ViewModel.resumeTimer()
            Lifecycle.Event.ON_STOP -> r2ViewModel.pauseTimer()
            else -> {}
        }
    }

    // The timer is paused while the settings sheet is visible.
    LaunchedEffect(bottomState) {
        // snapshotFlow emits the current value on first collection, so resumeTimer also runs once
        // when the effect starts with the sheet hidden; collectLatest drops a pending handler if
        // visibility flips again.
        snapshotFlow { bottomState.isVisible }
            .collectLatest { isVisible ->
                if (isVisible) r2ViewModel.pauseTimer() else r2ViewModel.resumeTimer()
            }
    }

    // The listener object is rebuilt on each recomposition and handed to both R2BottomSheet and
    // R2Content.
    val clickListener = object : ExplanationListener {
        override fun onBackPressed() {
            r2ViewModel.clickedCloseButton()
            // Finishing the activity ends the whole screen instead of popping the navigation back
            // stack.
            activity.finish()
        }

        override fun onClickSetting() {
            r2ViewModel.sendLogExplainSettingClicked()
            scope.launch { bottomState.show() }
        }

        override fun onExplanationClicked() {
            // Answer verification runs inside the postStudiedRecords callback, using the current
            // unit's id or an empty string when there is none. The navigate and log calls below
            // run right after postStudiedRecords returns, not from its callback.
            r2ViewModel
                .postStudiedRecords { studiedRecords: List<DalvaZa> ->
                    val html: String =
                        r2ViewModel.uiState.getCurrentQuestionUnit()?.id ?: ""
                    r2TestResultViewModel.verifyAnswers(
                        studiedRecords = studiedRecords,
                        questionUnitId = html,
                        r2ViewModel.sessionId
                    )
                }
            navController.navigate(ToeicRoutes.R2_TEST_RESULT.routeName)
            r2ViewModel.sendLogTestResult()
        }

        override fun onPageFinished() {
            // Called from HtmlView's onLoad, so time initialization and loading start only after
            // the sentence page has finished loading.
            r2ViewModel.initializeTimeAndLoad()
        }

        override fun onAnswerSelected(
            _uiState: R2QuestionUiState,
            choice: R2QuestionUiState.Choice
        ) {
            r2ViewModel.updateSelectedChoice(_uiState, choice)
        }

        override fun onPageSelected(position: Int) {
            r2ViewModel.setCurrentIndex(index = position)
        }
    }

    // The settings sheet reads the current unit's id on each composition of its content, falling
    // back to an empty string, and routes the chosen auto-show setting to the view model.
    ModalBottomSheetLayout(
        sheetContent = {
            val html: String = r2ViewModel.uiState
                .getCurrentQuestionUnit()?.id ?: ""
            TestSettingSheet(
                title = bookName,
                subtitle = chapterName,
                questionUnitOrDisplayId = html,
                currentAutoShowDescriptionSetting = r2ViewModel.uiState.currentAutoShowDescriptionSetting,
                onCloseButtonClick = {
                    scope.launch { bottomState.hide() }
                },
                onClickExplainCallBack = { setting ->
                    r2ViewModel.selectAutoShowDescription(setting)
                }
            )
        },
        sheetState = bottomState,
        modifier = Modifier.fillMaxSize(),
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // This inner sheet starts Expanded and is separate from the modal settings sheet; its
        // state goes to R2Content, which uses it to size the bottom padding.
        val scaffoldState = rememberBottomSheetScaffoldState(
            bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded)
        )
        val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        // The sheet only peeks out when the current unit has questions.
        val sheetPeekHeight =
            if (!uiState.getCurrentQuestionUnit()?.questions.isNullOrEmpty()) 80.dp else 0.dp
        BottomSheetScaffold(
            sheetContent = {
                Box(contentAlignment = Alignment.BottomCenter) {
                    R2BottomSheet(uiState = selectedQuestionUnit, listener = clickListener)
                }
            },
            scaffoldState = scaffoldState,
            sheetShape = sheetShape,
            sheetPeekHeight = sheetPeekHeight,
        ) {
            R2Content(
                uiState = uiState,
                timerUiState = r2ViewModel.timerState,
                bottomSheetState = scaffoldState.bottomSheetState,
                listener = clickListener,
            )
        }
    }
}

/**
 * Draws a header row with a close button, the formatted timer and a settings button, above a
 * vertically scrolling HtmlView of the selected unit's sentence HTML. Like R2Screen, it shows only
 * a spinner when there are no units.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun R2Content(
    uiState: R2UiState,
    timerUiState: RecommendTimerUiState,
    bottomSheetState: BottomSheetState,
    listener: ExplanationListener,
) {
    val uiStates = remember(uiState) { uiState.questionUnitUiStates }

    if (uiStates.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                color = LoadingIndicatorColor
            )
        }
        return
    }

    // selectedNumber indexes uiStates directly, so it has to lie in 0 until the list size or the
    // lookup below throws.
    val selectedNumber = remember(uiState) { uiState.selectedNumber }
    val questionUiState: R2QuestionUnitUiState =
        uiStates[selectedNumber]
    val html = questionUiState.sentenceHtml

    Surface(color = ScreenBackgroundColor) {
        Column(Modifier.fillMaxSize()) {
            Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                CloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp)) {
                    listener.onBackPressed()
                }
                Row(
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_timer),
                        contentDescription = null
                    )
                    Text(
                        text = timerUiState.formattedTime,
                        color = TimerTextColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                    Spacer(Modifier.width(4.dp))
                    // The bound reference opens the settings sheet through R2Screen's listener,
                    // and the sheet's visibility effect then pauses the timer.
                    SettingButton(listener::onClickSetting)
                }
            }
            val scrollState = rememberScrollState(0)
            // Keeps the content clear of the bottom sheet.
            val bottomPadding =
                if (bottomSheetState.isExpanded) LocalConfiguration.current.screenHeightDp / 2 else 80
            // Example: on a screen 800dp tall with the inner sheet expanded, the bottom padding is
            // 400dp; when not expanded it is a fixed 80dp, which equals the 80dp peek height
            // R2Screen sets when the unit has questions.
            HtmlView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, top = 20.dp, end = 4.dp, bottom = bottomPadding.dp)
                    .verticalScroll(scrollState),
                html = html,
                onLoad = listener::onPageFinished
            )
        }
    }
}
