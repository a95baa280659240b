/*
 * Renders a timed quiz screen: the current question's sentence as HTML on top, a question sheet in
 * a bottom sheet scaffold, and a settings sheet in an outer modal sheet. R3Screen takes two
 * activity-scoped view models, shows a spinner until question units arrive, picks the unit at
 * questionPage, and builds a ResultPagerListener. That listener is passed to both R3BottomSheet
 * and showRecordList, so user actions reach the view models. The timer starts when the HTML
 * finishes loading. It pauses on ON_STOP and while the settings sheet is visible, and resumes on
 * ON_RESUME only when that sheet is hidden.
 */
package app.ixsanex.quiz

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
import app.ui.components.LifecycleEventEffect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.ProgressColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes as IxsanexScreen
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.timer.RecommendTimerUiState

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun R3Screen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity, the screen returns early and composes nothing.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as the owner scopes these view models to the activity, so other
    // navigation destinations in the same activity get the same instances.
    val r3ViewModel: QuizViewModel = hiltViewModel(activity)
    val r3TestResultViewModel: R3TestResultViewModel = hiltViewModel(activity)

    val uiState = r3ViewModel.uiState
    // With skipHalfExpanded and a veto on HalfExpanded, the settings sheet only moves between
    // Hidden and Expanded. remember keeps one lambda instance across recompositions.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = remember {
            { value: ModalBottomSheetValue -> value != ModalBottomSheetValue.HalfExpanded }
        },
        skipHalfExpanded = true,
    )

    // The early return keeps the index lookup below from running on an empty list.
    if (uiState.questionUnitUiStates.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = ProgressColor,
            )
        }
        return
    }

    // This is recomputed whenever uiState changes, such as after updateQuestionIndex, and assumes
    // questionPage is a valid index into questionUnitUiStates.
    val questionUnit = remember(uiState) {
        uiState.questionUnitUiStates[uiState.questionPage]
    }
    val scope = rememberCoroutineScope()

    // Back only closes the settings sheet while it is expanded. Otherwise the press goes to other
    // handlers.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { bottomState.hide() }
    }

    LifecycleEventEffect { event ->
        when (event) {
            // The isVisible check stops a return to the app from restarting the timer while the
            // settings sheet is still open.
            Lifecycle.Event.ON_RESUME -> if (!bottomState.isVisible) r3ViewModel.resumeTimer()
            Lifecycle.Event.ON_STOP -> r3ViewModel.pauseTimer()
            else -> Unit
        }
    }

    // Keep the timer paused while the bottom sheet is visible
    LaunchedEffect(bottomState) {
        // snapshotFlow emits the current visibility first and then each change, so the first
        // collection already pauses or resumes. collectLatest drops stale values.
        snapshotFlow { bottomState.isVisible }.collectLatest { isVisible ->
            if (isVisible) r3ViewModel.pauseTimer() else r3ViewModel.resumeTimer()
        }
    }

    // A new listener is built on each recomposition and captures scope, bottomState and activity.
    val clickListener = object : ResultPagerListener {
        override fun onBackClicked() {
            r3ViewModel.onClickedCloseButton()
            // Closing ends the whole activity rather than popping the navigation stack.
            activity.finish()
        }

        override fun onClickSetting() {
            r3ViewModel.sendLogExplainSettingClicked()
            scope.launch { bottomState.show() }
        }

        override fun onRetryClicked() {
            // verifyAnswers runs inside the postStudiedRecords callback and falls back to an empty
            // id when no current unit exists. The navigation below is issued right away, not from
            // that callback.
            r3ViewModel.postStudiedRecords { studiedRecords ->
                r3TestResultViewModel.verifyAnswers(
                    studiedRecords,
                    r3ViewModel.uiState.currentQuestionUnit?.id ?: "",
                    r3ViewModel.sessionId,
                )
            }
            navController.navigate(IxsanexScreen.R3_TEST_RESULT.routeName)
            r3ViewModel.sendLogTestResult()
        }

        override fun onPageFinished() {
            // The timer starts once the sentence HTML reports it has loaded, so time counts from
            // when the text is shown.
            r3ViewModel.startTimer()
        }

        override fun onTabPositionChanged(
            _uiState: R3QuestionUiState,
            choice: R3QuestionUiState.Choice,
        ) {
            r3ViewModel.updateSelectedChoice(_uiState, choice)
        }

        override fun onPageSelected(position: Int) {
            // Changing the page produces a new uiState, which recomputes questionUnit and the
            // sentence shown.
            r3ViewModel.updateQuestionIndex(position)
        }
    }

    // The settings sheet content reads r3ViewModel.uiState at composition time to get the current
    // unit id and auto-show description setting.
    ModalBottomSheetLayout(
        sheetContent = {
            val sentence = r3ViewModel.uiState.currentQuestionUnit?.id
            TestSettingSheet(
                bookName,
                chapterName,
                sentence ?: "",
                r3ViewModel.uiState.currentAutoShowDescriptionSetting,
                onCloseButtonClick = {
                    scope.launch { bottomState.hide() }
                },
                onClickExplainCallBack = { r3ViewModel.selectAutoShowDescription(it) },
            )
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // The inner question sheet starts expanded.
        val scaffoldState = rememberBottomSheetScaffoldState(
            bottomSheetState = rememberBottomSheetState(BottomSheetValue.Expanded),
        )
        val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        // Peek height is 80dp only when the current unit has questions. A null unit or an empty
        // list gives 0dp, so the collapsed sheet leaves the screen.
        val sheetPeekHeight =
            if (!uiState.currentQuestionUnit?.questions.isNullOrEmpty()) 80.dp else 0.dp
        BottomSheetScaffold(
            sheetContent = {
                Box(contentAlignment = Alignment.BottomCenter) {
                    R3BottomSheet(questionUnit, clickListener)
                }
            },
            scaffoldState = scaffoldState,
            sheetShape = sheetShape,
            sheetPeekHeight = sheetPeekHeight,
        ) {
            // The scaffold's sheet state is passed down so the sentence padding can follow the
            // sheet's expansion.
            showRecordList(
                uiState = uiState,
                timerUiState = r3ViewModel.timerState,
                bottomSheetState = scaffoldState.bottomSheetState,
                listener = clickListener,
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun showRecordList(
    uiState: R3UiState,
    timerUiState: RecommendTimerUiState,
    bottomSheetState: BottomSheetState,
    listener: ResultPagerListener,
) {
    // This repeats the empty check so the index lookup below is guarded when the function is
    // called with no units.
    val resultStates = remember(uiState) { uiState.questionUnitUiStates }
    if (resultStates.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = ProgressColor)
        }
        return
    }
    // Read once per uiState; the page must be within resultStates.
    val questionPage = remember(uiState) { uiState.questionPage }
    val resultState = resultStates[questionPage]
    val sentenceHtml = resultState.sentenceHtml

    Surface(color = BackgroundColor) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
            ) {
                CloseButton(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 4.dp),
                    onClick = { listener.onBackClicked() },
                )
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // contentDescription is null because the icon is decorative next to the time
                    // text.
                    Image(
                        painter = painterResource(R.drawable.ic_timer),
                        contentDescription = null,
                    )
                    // The time text comes from timerUiState and updates as the view model's timer
                    // state changes.
                    Text(
                        text = timerUiState.formattedTime,
                        color = SubTextColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    SettingButton(settingButtonClick = listener::onClickSetting)
                }
            }
            val scrollState = rememberScrollState(0)
            // The value is in dp. 80 matches the peek height R3Screen uses when questions exist,
            // so the collapsed sheet does not cover the last lines.
            var bottomPadding = 80
            // Reading isExpanded here recomposes on sheet changes. When expanded, the padding
            // becomes half the screen height, e.g. 800dp gives 400dp, so the text stays above the
            // sheet.
            if (bottomSheetState.isExpanded) {
                bottomPadding = LocalConfiguration.current.screenHeightDp / 2
            }
            // onLoad is wired to onPageFinished, which starts the timer in R3Screen.
            HtmlView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 4.dp,
                        top = 20.dp,
                        end = 4.dp,
                        bottom = bottomPadding.dp,
                    )
                    .verticalScroll(scrollState),
                html = sentenceHtml,
                onLoad = listener::onPageFinished,
            )
        }
    }
}
