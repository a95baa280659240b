/*
 * Builds the R1 quiz screen. A modal bottom sheet is layered over a scaffold that shows the
 * question page, the timer and the answer controls. Three activity-scoped view models hold the
 * quiz, the explanation and the result state, and one ToeicR1Listener routes all user actions to
 * them. A snapshotFlow on the modal sheet's visibility pauses the timer and loads or clears the
 * explanation. Lifecycle events pause or restart the same timer. The same modal hosts either the
 * settings sheet or the chapter result, depending on the settings flag in the quiz state.
 */
package toeic.r1

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffold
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.ProgressIndicatorColor
import link.prirovex.mikanandroid.compose.theme.TextPrimaryColor
import link.prirovex.mikanandroid.ui.toeic.AnswerActions
import link.prirovex.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import ui.ixsanex.r1.BottomSheetView
import ui.ixsanex.r1.ChapterResultScreen
import ui.ixsanex.r1.IxsanexR1ViewModel
import ui.ixsanex.r1.R1TestResultExplanationViewModel
import ui.ixsanex.r1.R1TestResultViewModel
import ui.ixsanex.r1.R1UiState
import ui.ixsanex.r1.TestResultListener
import prirovex.ui.testsetting.TestSettingSheet
import app.compose.OnLifecycleEvent
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.dialog2.MistakeOptionsDialog

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ToeicR1Screen(navController: NavController, bookName: String, chapterName: String) {
    // Renders nothing when the context is not an AppCompatActivity. The view models are scoped to
    // that activity, so other composables in it get the same instances.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val r1ViewModel: IxsanexR1ViewModel = hiltViewModel(activity)
    val r1TestResultViewModel: R1TestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: R1TestResultExplanationViewModel = hiltViewModel(activity)
    val uiState = r1ViewModel.uiState
    // skipHalfExpanded together with the confirmStateChange filter limits the modal sheet to
    // Hidden or Expanded.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
        confirmStateChange = { it != ModalBottomSheetValue.HalfExpanded })
    val scope = rememberCoroutineScope()

    // Back only closes the sheet while it is fully expanded. Otherwise the default back handling
    // applies.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { bottomState.hide() }
    }

    OnLifecycleEvent { event ->
        when (event) {
            // Returning to the foreground restarts the timer through the view model, and ON_STOP
            // pauses it.
            Lifecycle.Event.ON_RESUME -> r1ViewModel.startTimerIfUnanswered()
            Lifecycle.Event.ON_STOP -> r1ViewModel.pauseTimer()
            else -> Unit
        }
    }

    // The timer stops while the sheet is visible and restarts once it is hidden.
    LaunchedEffect(bottomState) {
        // Each change of sheet visibility is handled. On show, the view model is told the sheet
        // opened.
        snapshotFlow { bottomState.isVisible }.collectLatest { isVisible ->
            if (isVisible) {
                r1ViewModel.pauseTimer()
                r1ViewModel.onBottomSheetShown()
                // The settings sheet uses the same modal, so no explanation is loaded for it.
                if (r1ViewModel.uiState.shouldShowSettingBottomSheet) {
                    return@collectLatest
                }
                // The explanation is keyed by the first question id of the current unit, the unit
                // name and the session id.
                explanationSheetViewModel.loadExplanation(
                    r1ViewModel.uiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: "",
                    r1ViewModel.uiState.currentQuestionUnit?.unitName ?: "",
                    true,
                    r1ViewModel.sessionId
                )
            } else {
                // When an explanation sheet closes on an answered unit, the answer and the loaded
                // explanation are cleared so the next unit starts fresh. Closing the settings
                // sheet skips this.
                if (!r1ViewModel.uiState.shouldShowSettingBottomSheet) {
                    if (r1ViewModel.uiState.currentQuestionUnit?.answerStatus?.isAnswered == true) {
                        r1ViewModel.onExplanationClosed()
                        r1ViewModel.clearCurrentAnswer()
                        explanationSheetViewModel.clearExplanation()
                    }
                }
                r1ViewModel.startTimerIfUnanswered()
            }
        }
    }

    // A new listener is built on each recomposition and captures the uiState read at that pass.
    val listener = ToeicR1Listener(
        r1ViewModel,
        activity,
        scope,
        bottomState,
        explanationSheetViewModel,
        r1TestResultViewModel,
        uiState,
        navController
    )

    // One modal sheet serves two purposes. The settings flag, read at composition, picks its
    // content.
    ModalBottomSheetLayout(
        sheetContent = {
            if (r1ViewModel.uiState.shouldShowSettingBottomSheet) {
                TestSettingSheet(
                    bookName,
                    chapterName,
                    r1ViewModel.uiState.currentQuestionUnit?.unitName ?: "",
                    r1ViewModel.uiState.currentAutoShowDescriptionSetting,
                    { scope.launch { bottomState.hide() } },
                    { r1ViewModel.applyAutoShowSetting(it) }
                )
            } else {
                ChapterResultScreen(
                    bookName,
                    chapterName,
                    true,
                    {
                        // hide() suspends until the sheet is hidden. onFinish then runs 300 ms
                        // later, so it reads the state left after the sheet closed.
                        scope.launch {
                            bottomState.hide()
                            delay(300)
                            listener.onFinish()
                        }
                    }
                )
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        Content(
            uiState,
            r1ViewModel.timerState,
            listener
        )
    }
}

/**
 * Shows a centred spinner until question units arrive. After that it lays out a header (close
 * button, 1-based counter, timer, settings), the HTML question page and a persistent answer sheet.
 * It then overlays the answer icon and the explanation-mode dialog.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Content(
    uiState: R1UiState,
    timerUiState: RecommendTimerUiState,
    listener: TestResultListener
) {
    val questionUnits = uiState.questionUnitUiStates
    if (questionUnits.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = ProgressIndicatorColor)
        }
        return
    }
    val index = uiState.currentQuestionUnitIndex
    // The page title is the displayId of the first question in the unit at
    // currentQuestionUnitIndex.
    val title = questionUnits[index].questions[0].displayId
    // The inner answer sheet starts expanded, separate from the modal sheet above.
    val bottomSheetState = rememberBottomSheetState(BottomSheetValue.Expanded)
    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = bottomSheetState
    )
    BottomSheetScaffold(
        sheetContent = {
            Box(contentAlignment = Alignment.BottomCenter) {
                BottomSheetView(uiState, listener)
                // Recomputed only when a different uiState value arrives. && binds before ||, so
                // the actions appear when the unit is answered and either the auto-show setting is
                // not NOT_SHOW or it differs from the current setting. Example: answered, setting
                // NOT_SHOW, current ALL gives true. Answered with both set to NOT_SHOW gives
                // false.
                val showAnswerActions = remember(uiState) {
                    uiState.isAnswered && uiState.autoShowDescriptionSetting != ExplanationDisplayMode.NOT_SHOW ||
                        uiState.isAnswered && uiState.autoShowDescriptionSetting != uiState.currentAutoShowDescriptionSetting
                }
                if (showAnswerActions) {
                    // The last argument marks the final unit; with 10 units it is true only at
                    // index 9.
                    AnswerActions(
                        Modifier.fillMaxWidth(),
                        { listener.onShowExplanation() },
                        { listener.onFinish() },
                        questionUnits.lastIndex == uiState.currentQuestionUnitIndex
                    )
                }
            }
        },
        scaffoldState = bottomSheetScaffoldState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        Surface(color = BackgroundColor) {
            Column(modifier = Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                ) {
                    CloseButton(
                        Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 4.dp),
                        listener::onClickBack
                    )
                    // The counter is 1-based, so index 0 of 10 units reads "1/10".
                    Text(
                        text = "${index + 1}/${questionUnits.size}",
                        modifier = Modifier.align(Alignment.Center),
                        color = TextPrimaryColor,
                        fontSize = 16.sp
                    )
                    Row(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_timer),
                            contentDescription = null
                        )
                        Text(
                            text = timerUiState.timeText,
                            color = TextPrimaryColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Black
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        SettingButton(listener::onClickSetting)
                    }
                }
                val scrollState = rememberScrollState(0)
                Box {
                    // When the page finishes loading, HtmlView calls onPageFinished, which asks
                    // the view model for the start dialog.
                    HtmlView(
                        Modifier
                            .fillMaxWidth()
                            .verticalScroll(scrollState),
                        title,
                        listener::onPageFinished
                    )
                    if (uiState.isPageLoading) {
                        // The loading cover is half the screen height, for example 400 dp on an
                        // 800 dp screen, and sits over the top of the page.
                        val halfScreenHeight = LocalConfiguration.current.screenHeightDp / 2
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(halfScreenHeight.dp)
                                .background(Color.LightGray),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = ProgressIndicatorColor)
                        }
                    }
                }
            }
        }
    }

    val currentUnit = uiState.currentQuestionUnit
    // The icon is drawn after the scaffold, so it appears on top of it. It fills the screen with
    // 80 dp inset on each side and only shows for an answered unit when shouldShowAnswerIcon is
    // set.
    if (currentUnit != null && currentUnit.answerStatus.isAnswered && uiState.shouldShowAnswerIcon) {
        Image(
            painter = painterResource(id = currentUnit.answerStatus.imageResId),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 80.dp, end = 80.dp)
        )
    }
    val isAnswered = uiState.currentQuestionUnit?.answerStatus?.isAnswered == true
    // This answered-and-loading state is the one in which listener.onFinish returns early. Each of
    // the dialog's four buttons sends one explanation mode through onNavigate.
    if (isAnswered && uiState.isLoading) {
        val showInitialExplainDialog = uiState.showInitialExplainDialog
        if (showInitialExplainDialog) {
            MistakeOptionsDialog(
                { selectNone(listener) },
                { selectAll(listener) },
                { selectOnlyMistake(listener) },
                { selectNotShow(listener) }
            )
        }
    }
}

private fun selectOnlyMistake(listener: TestResultListener) {
    listener.onNavigate(ExplanationDisplayMode.ONLY_MISTAKE)
}

private fun selectNotShow(listener: TestResultListener) {
    listener.onNavigate(ExplanationDisplayMode.NOT_SHOW)
}

/**
 * The "none" choice sends null instead of an ExplanationDisplayMode.
 */
private fun selectNone(listener: TestResultListener) {
    listener.onNavigate(null)
}

private fun selectAll(listener: TestResultListener) {
    listener.onNavigate(ExplanationDisplayMode.ALL)
}
