/*
 * Shows the R1 test result screen: a score card, a tappable list of per-question results, an
 * answer-time table and two bottom buttons, with an explanation bottom sheet that rises over them.
 * R1TestResultScreen gets the view models and passes them as callbacks to the stateless
 * R1TestResultScreenContent. Whether the sheet is open is held in R1TestResultViewModel's uiState;
 * a LaunchedEffect in the content moves the scaffold's sheet to match that value and sends the
 * open and close logs. The retry paths stop the player and reload question units through chained
 * callbacks before they navigate to the R1 route. The close paths log screen time and finish the
 * activity.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package ui.ixsanex.r1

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import link.prirovex.mikanandroid.compose.theme.MainTextColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow as ToeicAnsweredTimeRow
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar as ToeicNavButtons
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultCard
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeRows
import ui.ixsanex.r1.IxsanexR1ViewModel as R1ViewModel
import ui.ixsanex.r1.R1TestResultExplanationViewModel as ExplanationSheetViewModel
import ui.ixsanex.r1.R1TestResultItemUiState as TestResultItemUiState

// テスト終了画面
@Composable
fun R1TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String
) {
    // If the context is not an AppCompatActivity, the screen returns early and draws nothing.
    val ixsanexActivity = LocalContext.current as? AppCompatActivity ?: return

    // All four view models are scoped to the activity, not this destination, so they share state
    // with the other Ixsanex screens and survive navigation between them.
    val ixsanexViewModel: IxsanexViewModel = hiltViewModel(ixsanexActivity)
    val r1ViewModel: R1ViewModel = hiltViewModel(ixsanexActivity)
    val r1TestResultViewModel: R1TestResultViewModel = hiltViewModel(ixsanexActivity)
    val explanationSheetViewModel: ExplanationSheetViewModel = hiltViewModel(ixsanexActivity)

    // The key is the constant true, so the study-finished event is tracked once when this screen
    // enters composition and not again on recomposition.
    LaunchedEffect(true) {
        ixsanexViewModel.trackStudyFinished()
    }

    // Replaces the default system back behaviour with the sheet-aware handling in onBackPressed.
    BackHandler {
        onBackPressed(r1TestResultViewModel, ixsanexActivity)
    }

    // onBackPressed calls getUiState again when back is pressed instead of using this value, so it
    // reads the sheet state at the moment of the press.
    val uiState = r1TestResultViewModel.getUiState()

    R1TestResultScreenContent(
        uiState = uiState,
        sheetContent = {
            // 解説画面
            ChapterResultScreen(bookName, chapterName)
        },
        onBackAction = { dismissAndFinish(r1TestResultViewModel, ixsanexActivity) },
        onRetryAction = {
            onRetryTest(
                r1TestResultViewModel = r1TestResultViewModel,
                r1ViewModel = r1ViewModel,
                ixsanexViewModel = ixsanexViewModel,
                navController = navController,
                ixsanexActivity = ixsanexActivity,
            )
        },
        onResetAction = {
            retryAndNavigate(
                ixsanexViewModel = ixsanexViewModel,
                r1ViewModel = r1ViewModel,
                r1TestResultViewModel = r1TestResultViewModel,
                navController = navController,
            )
        },
        onItemClickAction = {
            onItemClicked(
                explanationSheetViewModel = explanationSheetViewModel,
                r1ViewModel = r1ViewModel,
                r1TestResultViewModel = r1TestResultViewModel,
                itemUiState = it,
            )
        },
        onSheetStateChange = {
            onSheetStateChanged(
                r1TestResultViewModel = r1TestResultViewModel,
                bottomSheetValue = it
            )
        },
        onExplanationSheetVisibility = {
            onExplanationSheetVisibility(
                explanationSheetViewModel = explanationSheetViewModel,
                r1ViewModel = r1ViewModel,
                visible = it,
            )
        },
    )
}

// シートが開いていれば閉じ、閉じていれば画面を終了する
private fun onBackPressed(
    r1TestResultViewModel: R1TestResultViewModel,
    ixsanexActivity: AppCompatActivity,
) {
    // BottomSheetValue has only these two values. Back while the sheet is expanded only collapses
    // it. Only back while it is collapsed logs screen time and closes the screen.
    when (r1TestResultViewModel.getUiState().bottomSheetValue) {
        BottomSheetValue.Expanded -> r1TestResultViewModel.collapseBottomSheet()
        BottomSheetValue.Collapsed -> {
            r1TestResultViewModel.sendLogScreenTime()
            ixsanexActivity.finish()
        }
    }
}

/**
 * Close button path: the click log is sent before the screen-time log, and both are sent before
 * the activity finishes.
 */
private fun dismissAndFinish(
    r1TestResultViewModel: R1TestResultViewModel,
    ixsanexActivity: AppCompatActivity,
) {
    r1TestResultViewModel.sendLogClickClose()
    r1TestResultViewModel.sendLogScreenTime()
    ixsanexActivity.finish()
}

/**
 * Next-round path. It logs the click, clears the studied records, creates a new session id and
 * stops playback, and only then asks the shared view model to reload the units. On success, R1
 * loads its units and navigates. On failure, the whole activity is finished.
 */
private fun onRetryTest(
    r1TestResultViewModel: R1TestResultViewModel,
    r1ViewModel: R1ViewModel,
    ixsanexViewModel: IxsanexViewModel,
    navController: NavController,
    ixsanexActivity: AppCompatActivity,
) {
    r1TestResultViewModel.sendLogClickAction(isNextQuestion = true)
    r1ViewModel.clearStudiedRecords()
    r1ViewModel.regenerateSessionId()
    ixsanexViewModel.playerStop()
    ixsanexViewModel.reloadQuestionUnits(
        onSuccess = { onConfirmLeave(r1ViewModel, r1TestResultViewModel, navController) },
        onFailure = { finishActivity(ixsanexActivity) },
    )
}

/**
 * Second step after a successful reload. Navigation happens only in the callback of
 * loadQuestionUnits, so the R1 screen is not opened before its units have loaded.
 */
private fun onConfirmLeave(
    r1ViewModel: R1ViewModel,
    r1TestResultViewModel: R1TestResultViewModel,
    navController: NavController,
) {
    r1ViewModel.loadQuestionUnits(
        callBack = { navigateToR1Route(r1TestResultViewModel, navController) },
    )
}

/**
 * Screen time is logged before leaving, while this screen is still the current destination.
 */
private fun navigateToR1Route(
    r1TestResultViewModel: R1TestResultViewModel,
    navController: NavController,
) {
    r1TestResultViewModel.sendLogScreenTime()
    navController.navigate(IxsanexRoutes.R1.routeName)
}

/**
 * Failure branch of reloadQuestionUnits. The user is not kept on the result screen with units that
 * failed to load.
 */
private fun finishActivity(ixsanexActivity: AppCompatActivity) {
    ixsanexActivity.finish()
}

/**
 * Wrong-only retry. Unlike onRetryTest, it does not clear the studied records or create a new
 * session id. It loads only the wrongly answered units, then navigates.
 */
private fun retryAndNavigate(
    ixsanexViewModel: IxsanexViewModel,
    r1ViewModel: R1ViewModel,
    r1TestResultViewModel: R1TestResultViewModel,
    navController: NavController,
) {
    ixsanexViewModel.playerStop()
    r1ViewModel.loadWrongQuestionUnits(
        callBack = { navigateBackAfterRetry(r1TestResultViewModel, navController) },
    )
}

/**
 * The order differs from navigateToR1Route: screen time is logged, then the app navigates, then
 * the click is logged with isNextQuestion = false, which marks the wrong-only button.
 */
private fun navigateBackAfterRetry(
    r1TestResultViewModel: R1TestResultViewModel,
    navController: NavController,
) {
    r1TestResultViewModel.sendLogScreenTime()
    navController.navigate(IxsanexRoutes.R1.routeName)
    r1TestResultViewModel.sendLogClickAction(isNextQuestion = false)
}

/**
 * Loads the explanation for the tapped item's page together with the records studied so far, then
 * asks for the sheet to expand. The content's LaunchedEffect does the actual expand when it sees
 * the new value.
 */
private fun onItemClicked(
    explanationSheetViewModel: ExplanationSheetViewModel,
    r1ViewModel: R1ViewModel,
    r1TestResultViewModel: R1TestResultViewModel,
    itemUiState: TestResultItemUiState,
) {
    explanationSheetViewModel.loadRecords(
        itemUiState.page,
        r1ViewModel.studiedRecords,
    )
    r1TestResultViewModel.expandBottomSheet()
}

/**
 * Called from confirmStateChange, so sheet changes made by the user's drag or swipe are also
 * written back into the view model.
 */
private fun onSheetStateChanged(
    r1TestResultViewModel: R1TestResultViewModel,
    bottomSheetValue: BottomSheetValue,
) {
    r1TestResultViewModel.setBottomSheetValue(bottomSheetValue)
}

/**
 * When the sheet is shown, one impression log is sent for the question at the sheet's current
 * page. isCorrect is always false here, and the question unit id falls back to an empty string
 * when there is no current unit. When the sheet is hidden, the close log is sent first and then
 * the screen-time log.
 */
private fun onExplanationSheetVisibility(
    explanationSheetViewModel: ExplanationSheetViewModel,
    r1ViewModel: R1ViewModel,
    visible: Boolean,
) {
    explanationSheetViewModel.apply {
        if (visible) {
            val questionId = getUiState().questions[getUiState().currentPage].id
            val questionOrder = r1ViewModel.uiState.currentQuestionUnitState?.id.orEmpty()
            sendImpressionLog(
                questionId = questionId,
                questionUnitId = questionOrder,
                isCorrect = false,
                sessionId = r1ViewModel.sessionId,
            )
        } else {
            sendCloseLog()
            sendScreenTimeLog()
        }
    }
}

/**
 * Stateless layout. Everything comes in through uiState and the callbacks, and each callback
 * defaults to a no-op.
 */
@Composable
private fun R1TestResultScreenContent(
    uiState: R1TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onBackAction: () -> Unit = {},
    onRetryAction: () -> Unit = {},
    onResetAction: () -> Unit = {},
    onItemClickAction: (TestResultItemUiState) -> Unit = {},
    onSheetStateChange: (BottomSheetValue) -> Unit = {},
    onExplanationSheetVisibility: (Boolean) -> Unit = {},
) {
    // For four result items lastIndex is 3. It is passed to ToeicQuestion as size.
    val lastIndex = uiState.testResultItems.lastIndex
    // confirmStateChange reports each proposed sheet value and then returns true, so every change
    // is accepted. The change also reaches the view model, which makes the LaunchedEffect below
    // run again with the new key.
    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onSheetStateChange(bottomSheetValue)
                true
            }
        )
    )
    // 項目がタップされるまでシート開閉のログは送らない
    val shouldSendLog = remember { mutableStateOf(false) }
    // Runs again whenever the view model's sheet value changes. The isExpanded and isCollapsed
    // checks skip the animation when the scaffold is already in that state, for example when a
    // drag caused the change.
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (bottomSheetScaffoldState.bottomSheetState.isExpanded) {
                    bottomSheetScaffoldState.bottomSheetState.collapse()
                }
                // shouldSendLog stays false until an item is tapped, so the first run with
                // Collapsed, at first composition, sends no close logs.
                if (shouldSendLog.value) {
                    onExplanationSheetVisibility(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (bottomSheetScaffoldState.bottomSheetState.isCollapsed) {
                    bottomSheetScaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onExplanationSheetVisibility(true)
                }
            }
        }
    }
    // With a peek height of 0 the collapsed sheet is fully hidden. The top bar holds the close
    // control.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = bottomSheetScaffoldState,
        topBar = { RetryButton(onBackAction) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight(1f, fill = false) lets the scrolling area use at most the space left over, so
            // the bottom buttons stay on screen when the list is long.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                ToeicResultCard(
                    correctCount = uiState.questionCorrectCount,
                    questionCount = uiState.questionTotalCount,
                    resultMessage = uiState.questionResultMessage,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                )
                Spacer(modifier = Modifier.height(height = 16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(width = 1.dp, color = BorderColor, shape = RoundedCornerShape(8.dp))
                ) {
                    // Each row's click first turns on sheet logging and then hands the item to
                    // onItemClickAction, which opens the explanation for it.
                    uiState.testResultItems.forEachIndexed { index, testResultItemUiState ->
                        ToeicQuestion(
                            num = testResultItemUiState.questionNumber,
                            text = testResultItemUiState.sentence,
                            result = testResultItemUiState.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog.value = true
                                onItemClickAction(testResultItemUiState)
                            }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(height = 16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(width = 1.dp, color = BorderColor, shape = RoundedCornerShape(8.dp))
                ) {
                    // A header row comes first, then one time row per result item, in the same
                    // order as the list above.
                    ToeicTimeRows()
                    uiState.testResultItems.forEachIndexed { index, testResultItemUiState ->
                        ToeicAnsweredTimeRow(
                            testResultItemUiState.questionNumber,
                            testResultItemUiState.answeredTime,
                            testResultItemUiState.diffTime,
                            testResultItemUiState.isSolvedQuickly,
                            index,
                            uiState.testResultItems.lastIndex,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(height = 16.dp))
                // The caption comes only from the first result item.
                Text(
                    text = uiState.testResultItems.first().caption,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    color = SubTextColor,
                    fontSize = 12.sp,
                )
                Spacer(modifier = Modifier.height(height = 16.dp))
            }
            // The wrong-only button is disabled when every answer was correct, for example 10 of
            // 10. With 7 of 10 it is enabled. onClickWrong runs onResetAction and onClickNext runs
            // onRetryAction.
            ToeicNavButtons(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickWrong = onResetAction,
                onClickNext = onRetryAction,
            )
        }
    }
}

/**
 * Top bar with the close control at the start edge and the centred title. The caller passes
 * onBackAction as onRetryAction, so a tap here runs dismissAndFinish.
 */
@Composable
private fun RetryButton(onRetryAction: () -> Unit = {}) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 12.dp)) {
        ToeicCloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onRetryAction
        )
        Text(
            text = stringResource(R.string.test_result),
            modifier = Modifier.align(Alignment.Center),
            color = MainTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
