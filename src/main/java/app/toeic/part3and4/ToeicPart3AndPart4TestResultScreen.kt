/*
 * Shows the result of a Part 3/4 listening test: a score card, a list of the questions with their
 * outcomes, the time spent, and a bottom sheet with explanations. The entry composable fetches
 * four activity-scoped view models and turns their calls into the callbacks that the stateless
 * content composable takes. The bottom sheet's expanded or collapsed state lives in the result
 * view model: the scaffold reports each change to it, and a LaunchedEffect moves the sheet to
 * match it. The two bottom-bar buttons both log and then reload questions, navigate back to the
 * test route and restart the session, posting the later steps to the main looper; back and close
 * instead finish the activity.
 */
package app.toeic.part3and4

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
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import app.ixsanex.log.ExamScreen
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.RootCell
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.prirovex.mikanandroid.ui.toeic.ToeicTestViewModel
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader

@Composable
fun ToeicPart3AndPart4TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String
) {
    // If the context is not an AppCompatActivity, the screen returns here and draws nothing,
    // because every view model below is keyed to that activity.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as the owner keys these view models to the activity, so any other
    // screen in it that asks for the same type with the same owner gets the same instance.
    val toeicTestViewModel = hiltViewModel<ToeicTestViewModel>(activity)
    val part3ViewModel = hiltViewModel<Part3AndPart4ViewModel>(activity)
    // With a constant key, this effect and the one below run once each time the screen enters
    // composition, not on every recomposition.
    LaunchedEffect(key1 = Unit) {
        part3ViewModel.sendImpressionSettingLog()
    }
    val viewModel = hiltViewModel<ToeicPart3AndPart4TestResultViewModel>(activity)
    val explanationSheetViewModel = hiltViewModel<ExplanationSheetViewModel>(activity)
    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyStarted()
    }

    // 戻るボタン時のイベント
    BackHandler {
        // Back is routed through the sheet state first, so that back collapses an open sheet
        // before it ever leaves the screen.
        handleSheetState(viewModel, activity)
    }

    val uiState = viewModel.getUiState()

    ToeicPart3AndPart4TestResultScreenContent(
        uiState = uiState,
        sheetContent = {
            ToeicPart3AndPart4TestResultExplanationSheet(bookName, chapterName)
        },
        onCloseAction = {
            onDismissRequested(viewModel, toeicTestViewModel, activity)
        },
        onNextAction = {
            onTestCompleteAction(toeicTestViewModel, viewModel, part3ViewModel, navController, explanationSheetViewModel, activity)
        },
        onRetryAction = {
            onNextTestRequest(toeicTestViewModel, viewModel, part3ViewModel, navController, explanationSheetViewModel)
        },
        onDismissAction = {
            onTimerExpired(part3ViewModel)
        },
        onRootCellClick = {
            onExplanationOpen(explanationSheetViewModel, part3ViewModel, viewModel)
        },
        onItemClick = { itemUiState ->
            onItemExplanationSelected(explanationSheetViewModel, part3ViewModel, viewModel, itemUiState)
        },
        onSheetValueChange = { bottomSheetValue ->
            onBottomSheetValueChanged(viewModel, bottomSheetValue)
        },
        onExplanationToggle = { visible ->
            onExplanationSheetVisibilityChanged(explanationSheetViewModel, part3ViewModel, visible)
        }
    )
}

/**
 * Covers both BottomSheetValue cases: Expanded only collapses the sheet, and Collapsed logs the
 * screen time and then finishes the activity.
 */
private fun handleSheetState(viewModel: ToeicPart3AndPart4TestResultViewModel, activity: AppCompatActivity) {
    when (viewModel.getUiState().bottomSheetValue) {
        BottomSheetValue.Expanded -> viewModel.collapseBottomSheet()
        BottomSheetValue.Collapsed -> {
            viewModel.logScreenTime()
            activity.finish()
        }
    }
}

/**
 * The reload is started with two empty callbacks and the activity finishes at once, without
 * waiting for either callback.
 */
private fun onDismissRequested(
    viewModel: ToeicPart3AndPart4TestResultViewModel,
    toeicTestViewModel: ToeicTestViewModel,
    activity: AppCompatActivity
) {
    viewModel.logClickClose()
    viewModel.logScreenTime()
    toeicTestViewModel.reloadQuestionUnits({}, {})
    activity.finish()
}

/**
 * Wired to the bar's next button. The first callback of the reload leads to the retry path, and
 * the second callback finishes the activity.
 */
private fun onTestCompleteAction(
    toeicTestViewModel: ToeicTestViewModel,
    viewModel: ToeicPart3AndPart4TestResultViewModel,
    part3ViewModel: Part3AndPart4ViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationSheetViewModel,
    activity: AppCompatActivity
) {
    toeicTestViewModel.trackStudyFinished()
    viewModel.logClickAction(startNextQuestions = true)
    toeicTestViewModel.reloadQuestionUnits(
        {
            requestRetry(part3ViewModel, viewModel, navController, explanationSheetViewModel)
        }, {
            finishActivity(activity)
        })
}

/**
 * Media is stopped on the calling thread before the post. The navigation itself therefore runs
 * only on a later main-loop turn.
 */
private fun requestRetry(
    part3ViewModel: Part3AndPart4ViewModel,
    viewModel: ToeicPart3AndPart4TestResultViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationSheetViewModel
) {
    // The reload's callback runs off the main thread: navigation is posted to the main looper
    // after the stop is queued there.
    part3ViewModel.stopMedia()
    Handler(Looper.getMainLooper()).post {
        onRetryConfirmed(viewModel, navController, explanationSheetViewModel, part3ViewModel)
    }
}

/**
 * The screen time is logged before navigating, so it covers only this screen. Resetting the first
 * load lets the explanation sheet start over for the new test.
 */
private fun onRetryConfirmed(
    viewModel: ToeicPart3AndPart4TestResultViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationSheetViewModel,
    part3ViewModel: Part3AndPart4ViewModel
) {
    viewModel.logScreenTime()
    navController.navigate(route = ExamScreen.PART_3_TEST.routeName)
    explanationSheetViewModel.resetFirstLoad()
    // Posting again puts the pause and the session restart one main-loop turn after the navigate
    // call has returned, instead of inside it.
    Handler(Looper.getMainLooper()).post {
        startRetryTimer(part3ViewModel)
    }
}

private fun startRetryTimer(part3ViewModel: Part3AndPart4ViewModel) {
    part3ViewModel.pauseMedia()
    // Playback is paused before the session restarts. The other path, restartAfterNext, restarts
    // without pausing.
    part3ViewModel.restartSession {}
}

private fun finishActivity(activity: AppCompatActivity) {
    activity.finish()
}

/**
 * Wired to the bar's button for wrong answers, which the content composable disables when every
 * answer is correct. Unlike the next path, it logs the click with false and does not call
 * reloadQuestionUnits.
 */
private fun onNextTestRequest(
    toeicTestViewModel: ToeicTestViewModel,
    viewModel: ToeicPart3AndPart4TestResultViewModel,
    part3ViewModel: Part3AndPart4ViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationSheetViewModel
) {
    toeicTestViewModel.trackStudyFinished()
    viewModel.logClickAction(false)
    // The test screen opens only after the unit of the questions not answered correctly is in
    // place.
    part3ViewModel.loadWrongQuestionUnits {
        onNextTestConfirmed(viewModel, navController, explanationSheetViewModel, part3ViewModel)
    }
}

/**
 * Same steps as onRetryConfirmed: log the screen time, navigate to the test route, reset the first
 * load, then post the restart.
 */
private fun onNextTestConfirmed(
    viewModel: ToeicPart3AndPart4TestResultViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationSheetViewModel,
    part3ViewModel: Part3AndPart4ViewModel
) {
    viewModel.logScreenTime()
    navController.navigate(route = ExamScreen.PART_3_TEST.routeName)
    explanationSheetViewModel.resetFirstLoad()
    Handler(Looper.getMainLooper()).post {
        restartAfterNext(part3ViewModel)
    }
}

private fun restartAfterNext(part3ViewModel: Part3AndPart4ViewModel) {
    part3ViewModel.restartSession {}
}

/**
 * Called from the content composable each time the sheet state settles on Collapsed, not from any
 * timer.
 */
private fun onTimerExpired(part3ViewModel: Part3AndPart4ViewModel) {
    part3ViewModel.pauseIfNeeded()
}

private fun onExplanationOpen(
    explanationSheetViewModel: ExplanationSheetViewModel,
    part3ViewModel: Part3AndPart4ViewModel,
    viewModel: ToeicPart3AndPart4TestResultViewModel
) {
    // No pageIndex is given here, so the page that opens is whatever loadQuestionUnit uses by
    // default. A tapped item passes its own page instead.
    explanationSheetViewModel.loadQuestionUnit(studiedRecords = part3ViewModel.getStudiedRecords())
    viewModel.expandBottomSheet()
}

private fun onItemExplanationSelected(
    explanationSheetViewModel: ExplanationSheetViewModel,
    part3ViewModel: Part3AndPart4ViewModel,
    viewModel: ToeicPart3AndPart4TestResultViewModel,
    itemUiState: ToeicPart3AndPart4TestResultItemUiState
) {
    explanationSheetViewModel.loadQuestionUnit(pageIndex = itemUiState.page, studiedRecords = part3ViewModel.getStudiedRecords())
    viewModel.expandBottomSheet()
}

/**
 * Receives every state change the scaffold proposes, through confirmStateChange. The value stored
 * here is what the LaunchedEffect in the content later reacts to.
 */
private fun onBottomSheetValueChanged(
    viewModel: ToeicPart3AndPart4TestResultViewModel,
    bottomSheetValue: BottomSheetValue
) {
    viewModel.setBottomSheetValue(bottomSheetValue)
}

private fun onExplanationSheetVisibilityChanged(
    explanationSheetViewModel: ExplanationSheetViewModel,
    part3ViewModel: Part3AndPart4ViewModel,
    isExpanded: Boolean
) {
    // true sends an impression log for the page shown. false sends the close log and then the
    // screen-time log.
    if (isExpanded) {
        val index = explanationSheetViewModel.uiState.currentPage
        // The current page is 1-based against questions, and page 0 maps to no question, so an
        // empty id is sent. For example, currentPage 3 reads questions[2].id.
        val questionId = if (index == 0) {
            ""
        } else {
            explanationSheetViewModel.uiState.questions[index - 1].id
        }
        explanationSheetViewModel
            .sendImpLog(
                questionId = questionId,
                questionUnitId = part3ViewModel.getUiState().currentQuestionUnitUiState?.id ?: "",
                isSolvedQuickly = false,
                sessionId = part3ViewModel.getSessionId()
            )
    } else {
        explanationSheetViewModel.sendLogClose()
        explanationSheetViewModel.sendLogScreenTime()
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToeicPart3AndPart4TestResultScreenContent(
    uiState: ToeicPart3AndPart4TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onCloseAction: () -> Unit = {},
    onNextAction: () -> Unit = {},
    onRetryAction: () -> Unit = {},
    onDismissAction: () -> Unit = {},
    onRootCellClick: () -> Unit = {},
    onItemClick: (ToeicPart3AndPart4TestResultItemUiState) -> Unit = {},
    onSheetValueChange: (BottomSheetValue) -> Unit = {},
    onExplanationToggle: (Boolean) -> Unit = {}
) {
    // Passed to each row as size. With three items it is 2, so row indexes run 0..2 and the last
    // row has index == size.
    val lastIndex = uiState.testResultItems.lastIndex
    val sheetState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { value ->
                onSheetValueChange(value)
                true
            }
        )
    )
    // Starts false and only becomes true once a question row has been tapped. Until then, moving
    // the sheet sends no open or close logs, even when it was opened from the root cell.
    var shouldSendLog by remember { mutableStateOf(false) }
    // BottomSheetの状態を監視して、状態に応じて表示を変更する
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (sheetState.bottomSheetState.isExpanded) {
                    sheetState.bottomSheetState.collapse()
                }
                // Runs on every Collapsed, including the first composition, so pauseIfNeeded is
                // also called when the screen opens with the sheet collapsed.
                onDismissAction()
                if (shouldSendLog) {
                    onExplanationToggle(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (sheetState.bottomSheetState.isCollapsed) {
                    sheetState.bottomSheetState.expand()
                }
                if (shouldSendLog) {
                    onExplanationToggle(true)
                }
            }
        }
    }

    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = sheetState,
        topBar = {
            TestResultHeader(onClick = onCloseAction)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp
    ) {
        Column {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                Column {
                    // 結果カード
                    ResultCard(
                        uiState.questionCorrectCount,
                        uiState.questionTotalCount,
                        uiState.questionResultMessage,
                        Modifier.padding(start = 20.dp, end = 20.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
                Spacer(modifier = Modifier.height(16.dp))
                // ルートセル
                RootCell { onRootCellClick() }
                Spacer(modifier = Modifier.height(16.dp))
                // 各問題のリスト
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                ) {
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            item.questionNumber,
                            item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog = true
                                onItemClick.invoke(item)
                            }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // first() and last() throw on an empty list, so the time block is left out when
                // there are no result items.
                if (uiState.testResultItems.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                    ) {
                        // 時間表示行
                        TimeLabelsHeader()
                        // 演習時間行
                        QuestionRangeTimes(
                            uiState.testResultItems.first().questionNumber,
                            uiState.testResultItems.last().questionNumber,
                            uiState.answeredTime,
                            uiState.diffTime,
                            uiState.isSolvedQuickly,
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            // ページナビゲーションボタン
            ToeicBottomBar(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickWrong = onRetryAction,
                onClickNext = onNextAction
            )
        }
    }
}

@Composable
private fun TestResultHeader(onClick: () -> Unit = {}) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        // The close button calls onCloseAction, which logs, reloads and finishes the activity
        // without going through the sheet check that back uses.
        CloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onClick
        )
        Text(
            text = stringResource(R.string.test_result),
            modifier = Modifier.align(Alignment.Center),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
