/*
 * Builds the explanation screen. It shows a spinner until the view model has question units, then
 * wraps a bottom-sheet scaffold in a modal settings sheet. The scaffold body shows the explanation
 * HTML and the timer. One R5Listener sends the events from both layers back to the view models.
 * The timer pauses on ON_STOP and whenever the settings sheet is visible, and resumes on ON_RESUME
 * or when the sheet hides.
 */
package app.r5result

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
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent
import app.ixsanex.timer.RecommendTimerUiState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.ProgressColor
import link.prirovex.mikanandroid.compose.theme.SurfaceColor
import link.prirovex.mikanandroid.compose.theme.TextColor
import prirovex.ui.testsetting.TestSettingSheet
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun R5Screen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // When the context is not an AppCompatActivity, nothing is drawn. The activity is needed
    // because both view models are scoped to it and the listener finishes it.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val viewModel: R5ViewModel = hiltViewModel(activity)
    val testResultViewModel: R5TestResultViewModel = hiltViewModel(activity)
    val uiState = viewModel.uiState
    // Rejecting HalfExpanded, together with skipHalfExpanded, keeps the settings sheet moving only
    // between Hidden and Expanded.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true
    )
    // Until units arrive only the spinner is composed, and the remembered values below are first
    // created on the composition where the list becomes non-empty.
    if (uiState.questionUnitUiStates.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.wrapContentSize(), color = ProgressColor)
        }
        return
    }
    // Keyed on uiState, so the first unit is read again whenever a new state object arrives. Index
    // 0 exists because the empty case returned above.
    val firstQuestionUnit = remember(uiState) { uiState.questionUnitUiStates[0] }
    val coroutineScope = rememberCoroutineScope()
    // The handler is enabled only while the settings sheet is expanded, so back then hides the
    // sheet. Otherwise back goes to whatever handles it next.
    BackHandler(bottomSheetState.currentValue == ModalBottomSheetValue.Expanded) {
        coroutineScope.launch { bottomSheetState.hide() }
    }
    OnLifecycleEvent { event ->
        when (event) {
            // Resuming is skipped while the sheet is visible, so coming back to the app does not
            // restart the timer behind an open settings sheet.
            Lifecycle.Event.ON_RESUME -> if (!bottomSheetState.isVisible) viewModel.resumeTimerIfNeeded()
            Lifecycle.Event.ON_STOP -> viewModel.pauseTimer()
            else -> {}
        }
    }
    // snapshotFlow emits the current visibility first, so on start the timer is resumed if needed
    // and then switched on every change. Because the effect is keyed on the sheet state, the
    // collector restarts only if that state object changes.
    LaunchedEffect(bottomSheetState) {
        // Pause the timer while the settings sheet is shown.
        snapshotFlow { bottomSheetState.isVisible }.collectLatest {
            if (it.not()) {
                viewModel.resumeTimerIfNeeded()
            } else {
                viewModel.pauseTimer()
            }
        }
    }
    // A fresh listener is built on each recomposition. It only holds references, so replacing it
    // loses nothing.
    val quizListener =
        R5Listener(viewModel, activity, coroutineScope, bottomSheetState, navController, testResultViewModel)
    // The settings sheet reads the view model's current unit directly, while the scaffold's bottom
    // content below always uses firstQuestionUnit.
    ModalBottomSheetLayout(
        sheetContent = {
            TestSettingSheet(
                bookName,
                chapterName,
                viewModel.uiState.currentQuestionUnit?.sentenceHtml ?: "",
                viewModel.uiState.currentAutoShowDescriptionSetting,
                {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                {
                    viewModel.selectAutoShowDescription(it)
                }
            )
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // The inner sheet starts expanded. Its state is passed to the content so the HTML bottom
        // padding can follow it.
        val scaffoldState = rememberBottomSheetScaffoldState(
            bottomSheetState = rememberBottomSheetState(BottomSheetValue.Expanded)
        )
        // A current unit with no questions, or no current unit at all, gives a 0dp peek, so the
        // collapsed sheet disappears completely.
        val peekHeight = if (!uiState.currentQuestionUnit?.questions.isNullOrEmpty()) 80.dp else 0.dp
        BottomSheetScaffold(
            sheetContent = {
                Box(contentAlignment = Alignment.BottomCenter) {
                    // The bottom content always shows the first unit, whatever page is current.
                    BottomSheetContent(firstQuestionUnit, quizListener)
                }
            },
            scaffoldState = scaffoldState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            sheetPeekHeight = peekHeight
        ) {
            R5ScreenContent(
                uiState,
                viewModel.timerState,
                scaffoldState.bottomSheetState,
                quizListener
            )
        }
    }
}

/**
 * Draws the header and explanation from the first unit's sentenceHtml. Blank or missing HTML keeps
 * showing a spinner instead. The close button sits on the left, and the timer and setting button
 * on the right.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun R5ScreenContent(
    uiState: R5UiState,
    timerUiState: RecommendTimerUiState,
    bottomSheetState: BottomSheetState,
    listener: ExplanationCallback,
) {
    // Keyed on uiState, so the list is read again only when the state object changes.
    val questionUnits = remember(uiState) { uiState.questionUnitUiStates }
    val explanationHtml = questionUnits.firstOrNull()?.sentenceHtml
    if (!explanationHtml.isNullOrBlank()) {
        Surface(color = SurfaceColor) {
            Column(Modifier.fillMaxSize()) {
                Box(Modifier.fillMaxWidth().padding(top = 16.dp)) {
                    CloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp)) {
                        listener.onBack()
                    }
                    Row(
                        Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(painterResource(R.drawable.ic_timer), contentDescription = null)
                        Text(
                            timerUiState.formattedTime,
                            color = TextColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.width(4.dp))
                        SettingButton(listener::onClickSetting)
                    }
                }
                val scrollState = rememberScrollState()
                // Leave room for the bottom sheet below the explanation.
                val bottomPadding =
                    if (bottomSheetState.isExpanded) LocalConfiguration.current.screenHeightDp / 2 else 80
                // On an 800dp-high screen with the inner sheet expanded, the bottom padding is 800
                // / 2 = 400dp. Otherwise it is 80dp, equal to the scaffold's peek height.
                // onPageFinished is handed to HtmlView, and in R5Listener it calls
                // initializeTimeAndLoad.
                HtmlView(
                    Modifier.fillMaxWidth()
                        .padding(4.dp, 20.dp, 4.dp, bottomPadding.dp)
                        .verticalScroll(scrollState),
                    explanationHtml,
                    listener::onPageFinished
                )
            }
        }
    } else {
        // Reached when units exist but the first one has no explanation HTML.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = ProgressColor)
        }
    }
}
