package ui.ixsanex.l7

import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.TextPrimaryColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes as IxsanexRoute
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.ExplanationButton
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimesHeader
import link.prirovex.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion

@Composable
fun L7TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // Outside an AppCompatActivity the screen renders nothing, because every view model below is
    // scoped to that activity.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // All four view models are scoped to the activity, so this screen shares their state with the
    // other screens hosted by the same activity.
    val ixsanexViewModel: IxsanexViewModel = viewModel(activity)
    val l7ViewModel: PlaybackViewModel = viewModel(activity)
    val viewModel: TestResultViewModel = viewModel(activity)
    val explanationSheetViewModel: ExplanationSheetViewModel = viewModel(activity)

    // The constant key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = true) {
        ixsanexViewModel.onResultShown()
    }

    // Back collapses an expanded sheet first; only a collapsed sheet resets the result state and
    // finishes the activity.
    BackHandler {
        onSheetStateChanged(viewModel, activity)
    }

    val uiState = viewModel.uiState
    L7TestResultScreenContent(
        uiState = uiState,
        sheetContent = { ExplanationSheet(bookName, chapterName) },
        onClose = { onResultExit(viewModel, ixsanexViewModel, activity) },
        onSubmit = {
            onResultSubmitted(ixsanexViewModel, viewModel, l7ViewModel, navController, explanationSheetViewModel, activity)
        },
        onRetry = { onRetryTest(ixsanexViewModel, viewModel, l7ViewModel, navController, explanationSheetViewModel) },
        onSheetCollapsed = { onL7Closed(l7ViewModel) },
        onShowExplanation = {
            showExplanationSheet(explanationSheetViewModel, l7ViewModel, viewModel)
        },
        onExplanationItem = {
            onExplanationItemClicked(explanationSheetViewModel, l7ViewModel, viewModel, it)
        },
        onSheetValue = { onBottomSheetValueChanged(viewModel, it) },
        onSheetToggle = { onSheetExpandedChanged(explanationSheetViewModel, l7ViewModel, it) },
    )
}

private fun onRetryTest(
    ixsanexViewModel: IxsanexViewModel,
    viewModel: TestResultViewModel,
    l7ViewModel: PlaybackViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationSheetViewModel,
) {
    ixsanexViewModel.onRetryStarted()
    // A plain retry clears retry mode, while the submit path sets it to true.
    viewModel.updateRetryMode(false)

    // Navigation happens only inside the resetForRetry callback, so the test screen opens after
    // the reset has run.
    l7ViewModel.resetForRetry {
        navigateToL7Test(viewModel, navController, explanationSheetViewModel, l7ViewModel)
    }
}

private fun navigateToL7Test(
    viewModel: TestResultViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationSheetViewModel,
    l7ViewModel: PlaybackViewModel,
) {
    // The result state is reset before navigating, so this screen holds no stale state when it is
    // shown again.
    viewModel.reset()
    navController.navigate(IxsanexRoute.L7.routeName)
    explanationSheetViewModel.reset()
    // Posting to the main looper delays start until after the current main-thread work, including
    // this navigate call, has finished.
    Handler(Looper.getMainLooper()).post {
        finishL7Navigation(l7ViewModel)
    }
}

private fun finishL7Navigation(l7ViewModel: PlaybackViewModel) {
    l7ViewModel.start()
}

private fun onL7Closed(l7ViewModel: PlaybackViewModel) {
    l7ViewModel.onSheetClosed()
}

private fun showExplanationSheet(
    explanationSheetViewModel: ExplanationSheetViewModel,
    l7ViewModel: PlaybackViewModel,
    viewModel: TestResultViewModel,
) {
    explanationSheetViewModel.showExplanations(questionSet = l7ViewModel.questionSet)
    viewModel.expandSheet()
}

private fun onExplanationItemClicked(
    explanationSheetViewModel: ExplanationSheetViewModel,
    l7ViewModel: PlaybackViewModel,
    viewModel: TestResultViewModel,
    itemUiState: TestResultItemUiState,
) {
    explanationSheetViewModel.showExplanation(itemUiState.id, l7ViewModel.questionSet)
    viewModel.expandSheet()
}

private fun onBottomSheetValueChanged(
    viewModel: TestResultViewModel,
    bottomSheetValue: BottomSheetValue,
) {
    viewModel.updateBottomSheetValue(bottomSheetValue)
}

private fun onSheetExpandedChanged(
    explanationSheetViewModel: ExplanationSheetViewModel,
    l7ViewModel: PlaybackViewModel,
    expanded: Boolean,
) {
    if (expanded) {
        val index = explanationSheetViewModel.uiState.currentIndex
        // The first explanation has no previous question, so an empty id is logged; otherwise
        // explanations must hold at least index entries.
        val previousQuestionId = if (index == 0) {
            ""
        } else {
            val questions = explanationSheetViewModel.uiState.explanations
            questions[index - 1].questionId
        }
        // An empty string is logged when there is no current question.
        val currentQuestionNo = l7ViewModel.uiState.currentQuestion?.id ?: ""
        explanationSheetViewModel.logSheetOpened(
            previousQuestionId,
            currentQuestionNo,
            false,
            l7ViewModel.mode,
        )
        // Returning here keeps an opening from also logging a close and clearing the log state.
        return
    }

    // The close is logged before the log state is cleared, so the close entry can still read that
    // state.
    explanationSheetViewModel.logSheetClosed()
    explanationSheetViewModel.clearLogState()
}

private fun onSheetStateChanged(viewModel: TestResultViewModel, activity: AppCompatActivity) {
    when (viewModel.uiState.bottomSheetValue) {
        BottomSheetValue.Expanded -> viewModel.collapseSheet()
        BottomSheetValue.Collapsed -> {
            viewModel.reset()
            activity.finish()
        }
    }
}

private fun onResultExit(viewModel: TestResultViewModel, ixsanexViewModel: IxsanexViewModel, activity: AppCompatActivity) {
    viewModel.onCloseClicked()
    viewModel.reset()
    ixsanexViewModel.onResultClosed()
    activity.finish()
}

private fun onResultSubmitted(
    ixsanexViewModel: IxsanexViewModel,
    viewModel: TestResultViewModel,
    l7ViewModel: PlaybackViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationSheetViewModel,
    activity: AppCompatActivity,
) {
    ixsanexViewModel.onRetryStarted()
    viewModel.updateRetryMode(true)
    // The first callback reloads and reopens the test; the second finishes the activity.
    ixsanexViewModel.requestRetry(
        {
            navigateToL7AfterResult(l7ViewModel, viewModel, navController, explanationSheetViewModel)
        },
        {
            finishActivity(activity)
        },
    )
}

private fun navigateToL7AfterResult(
    l7ViewModel: PlaybackViewModel,
    viewModel: TestResultViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationSheetViewModel,
) {
    // Navigation waits for reload to call back, so the test never starts on the old question set.
    l7ViewModel.reload {
        viewModel.reset()
        navController.navigate(IxsanexRoute.L7.routeName)
        explanationSheetViewModel.reset()
        Handler(Looper.getMainLooper()).post {
            finishL7ResultNavigation(l7ViewModel)
        }
    }
}

private fun finishL7ResultNavigation(l7ViewModel: PlaybackViewModel) {
    // Progress is cleared before start, so the new run begins from the first question.
    l7ViewModel.clearProgress()
    l7ViewModel.start()
}

private fun finishActivity(activity: AppCompatActivity) {
    activity.finish()
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun L7TestResultScreenContent(
    uiState: TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onClose: () -> Unit = {},
    onSubmit: () -> Unit = {},
    onRetry: () -> Unit = {},
    onSheetCollapsed: () -> Unit = {},
    onShowExplanation: () -> Unit = {},
    onExplanationItem: (TestResultItemUiState) -> Unit = {},
    onSheetValue: (BottomSheetValue) -> Unit = {},
    onSheetToggle: (Boolean) -> Unit = {},
) {
    val lastIndex = uiState.testResultItems.lastIndex
    // Every sheet change the user makes is copied into the UI state and always allowed, so the UI
    // state stays the single source for the sheet value.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = {
                onSheetValue(it)
                true
            }
        )
    )
    // This stays false until a result item is tapped, so showing all explanations or the initial
    // collapsed value sends no open or close log. It is never reset here, only when the screen
    // leaves composition.
    var shouldSendLog by remember { mutableStateOf(false) }

    // Moves the sheet to the value held in the UI state and reports the change once an item was opened.
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                // The check skips animating a sheet that is already collapsed, such as one the
                // user dragged down.
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                // This also runs for the initial collapsed value when the screen first appears.
                onSheetCollapsed()
                if (shouldSendLog) {
                    onSheetToggle(false)
                }
            }
            BottomSheetValue.Expanded -> {
                // The check skips animating a sheet that is already expanded by a user drag.
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog) {
                    onSheetToggle(true)
                }
            }
        }
    }

    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = { L7TestResultFooterContent(onAction = onClose) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // With fill set to false, this area takes only the height it needs and scrolls, so the
            // bottom bar below stays on screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
            ) {
                Column {
                    ResultCard(
                        uiState.questionCorrectCount,
                        uiState.questionTotalCount,
                        uiState.questionResultMessage,
                        Modifier.padding(start = 20.dp, end = 20.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
                Spacer(modifier = Modifier.height(16.dp))
                ExplanationButton({ onShowExplanation() })
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                ) {
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            item.number, item.text,
                            result = item.result,
                            index = index,
                            lastIndex = lastIndex,
                            onClick = {
                                shouldSendLog = true
                                onExplanationItem(item)
                            }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // The guard is needed because first() and last() throw on an empty list.
                if (uiState.testResultItems.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                    ) {
                        QuestionRangeTimesHeader()
                        QuestionRangeTimes(
                            uiState.testResultItems.first().number,
                            uiState.testResultItems.last().number,
                            uiState.totalTime,
                            uiState.averageTime,
                            uiState.targetTime
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            // The flag is true when at least one answer is wrong, for example 3 of 5 correct gives
            // true and 5 of 5 gives false.
            ToeicBottomBar(
                Modifier.fillMaxWidth(),
                uiState.questionCorrectCount != uiState.questionTotalCount, onRetry, onSubmit
            )
        }
    }
}

@Composable
private fun L7TestResultFooterContent(
    onAction: () -> Unit = {},
) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 12.dp)) {
        CloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onAction
        )
        Text(
            text = stringResource(R.string.test_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = TextPrimaryColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
