/*
 * Shows the result of an R6 test run: a score card, per-question rows and answer-time rows in a
 * scroll area, a bottom bar with retry and continue actions, and an explanation bottom sheet. The
 * entry composable takes activity-scoped view models and wires them into private handlers, which
 * it passes as callbacks to a content composable that holds no view model. The sheet position
 * lives in ReviewResultViewModel's uiState: handlers set it there, a LaunchedEffect moves the
 * sheet to match, and the sheet state writes each change back. Leaving logs screen time, then
 * either finishes the activity or reloads questions and navigates to the R6 route.
 */
package ui.ixsanex.r6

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
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultCard
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicResultTableHeader
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow as ToeicResultTableRow

@Composable
fun R6TestResultScreen(navController: NavController, bookName: String, chapterName: String) {
    // Without an AppCompatActivity nothing is shown. The activity is also the owner of all four
    // view models below, so they are shared with other screens in the same activity rather than
    // scoped to this navigation entry.
    val activityContext = LocalContext.current as? AppCompatActivity ?: return
    val ixsanexViewModel = hiltViewModel<IxsanexViewModel>(activityContext)
    val r6ViewModel = hiltViewModel<R6ViewModel>(activityContext)
    val r6TestResultViewModel = hiltViewModel<ReviewResultViewModel>(activityContext)
    val explanationSheetViewModel = hiltViewModel<ExplainSheetViewModel>(activityContext)

    // Keyed on a constant, so it runs once when the screen first enters composition and not on
    // recomposition.
    LaunchedEffect(true) {
        ixsanexViewModel.trackStudyFinished()
    }

    // Back closes an open explanation sheet first, otherwise leaves the screen
    BackHandler {
        // Reads the value kept in the view model, which the sheet state reports on every change,
        // so it also matches a sheet the user dragged open.
        when (r6TestResultViewModel.uiState.bottomSheetValue) {
            BottomSheetValue.Expanded -> r6TestResultViewModel.collapseBottomSheet()
            BottomSheetValue.Collapsed -> {
                r6TestResultViewModel.sendLogScreenTime()
                activityContext.finish()
            }
        }
    }

    R6TestResultScreenContent(
        uiState = r6TestResultViewModel.uiState,
        sheetContent = { R6TestResultDetailBottomSheet(bookName, chapterName) },
        onCloseClicked = { closeTestResult(r6TestResultViewModel,activityContext) },
        onRetry = {
            handleRetry(ixsanexViewModel,r6TestResultViewModel,r6ViewModel,navController,activityContext )
        },
        onContinue = { onContinueClicked(ixsanexViewModel,r6ViewModel,r6TestResultViewModel,navController)
        },
        onItemSelected = { onExplanationRequested(explanationSheetViewModel,r6ViewModel,r6TestResultViewModel,it)},
        onSheetStateChanged = { onSheetStateChanged(r6TestResultViewModel,it) },
        onExplanationToggled = { onExplanationSheetToggled(explanationSheetViewModel, r6ViewModel,it) }
    )
}

/**
 * The close-click log is sent before the screen-time log, and both are sent before the activity
 * finishes.
 */
private fun closeTestResult( r6TestResultViewModel: ReviewResultViewModel, activityContext: AppCompatActivity){
    r6TestResultViewModel.sendLogClickClose()
    r6TestResultViewModel.sendLogScreenTime()
    activityContext.finish()
}
/**
 * Retry resets the R6 attempt before reloading: recorded answers are cleared and a new session id
 * is made, so later records and logs belong to the new attempt. reloadQuestionUnits takes two
 * callbacks: the first goes on to load R6 question units and navigate, and the second finishes the
 * activity.
 */
private fun handleRetry(ixsanexViewModel: IxsanexViewModel, r6TestResultViewModel : ReviewResultViewModel, r6ViewModel: R6ViewModel, navController: NavController, activityContext: AppCompatActivity){
    ixsanexViewModel.playerStop()
    r6TestResultViewModel.sendLogClickAction(true)
    r6ViewModel.clearRecords()
    r6ViewModel.regenerateSessionId()
    ixsanexViewModel.reloadQuestionUnits(
        { onRetryConfirmed(r6ViewModel, r6TestResultViewModel, navController) },
        { finishActivity(activityContext) })
}

/**
 * This is the second loading step of a retry, reached only through the first callback of
 * reloadQuestionUnits. Navigation waits until loadQuestionUnits calls back.
 */
private fun onRetryConfirmed(
    r6ViewModel: R6ViewModel,
    r6TestResultViewModel: ReviewResultViewModel,
    navController: NavController
) {
    r6ViewModel.loadQuestionUnits { navigateToRoute(r6TestResultViewModel,navController) }
}

/**
 * Screen time for this result screen is logged right before leaving it for the R6 route.
 */
private fun navigateToRoute(r6TestResultViewModel: ReviewResultViewModel, navController: NavController) {
    r6TestResultViewModel.sendLogScreenTime()
    navController.navigate(IxsanexRoutes.R6.routeName)
}

private fun finishActivity(activityContext: AppCompatActivity) {
    activityContext.finish()
}

/**
 * Unlike retry, this keeps the records and the session id and loads only the wrong question units
 * before navigating.
 */
private fun onContinueClicked(
    ixsanexViewModel: IxsanexViewModel,
    r6ViewModel: R6ViewModel,
    r6TestResultViewModel: ReviewResultViewModel,
    navController: NavController,
) {
    ixsanexViewModel.playerStop()
    r6ViewModel.loadWrongQuestionUnits { navigateToIxsanexHome(r6TestResultViewModel,navController) }
}

/**
 * Navigates to the same R6 route as navigateToRoute. Here the action log with false is sent after
 * navigate, whereas retry sends true before anything is loaded.
 */
private fun navigateToIxsanexHome(r6TestResultViewModel: ReviewResultViewModel,navController: NavController) {
    r6TestResultViewModel.sendLogScreenTime()
    navController.navigate(IxsanexRoutes.R6.routeName)
    r6TestResultViewModel.sendLogClickAction(false)
}

/**
 * Fills the explanation sheet with the tapped item's page and R6ViewModel's studied records, then
 * requests expansion through ReviewResultViewModel. The sheet itself opens only when the content's
 * LaunchedEffect sees the new value.
 */
private fun onExplanationRequested(
    explanationSheetViewModel: ExplainSheetViewModel,
    r6ViewModel: R6ViewModel,
    r6TestResultViewModel: ReviewResultViewModel,
    itemUiState: R6TestResultItemUiState
) {
    explanationSheetViewModel.applyStudiedRecords(itemUiState.page, r6ViewModel.studiedRecords)
    r6TestResultViewModel.expandBottomSheet()
}

/**
 * Called from confirmStateChange, so user drags and programmatic moves both end up in the view
 * model.
 */
private fun onSheetStateChanged(r6TestResultViewModel : ReviewResultViewModel, bottomSheetValue : BottomSheetValue){
    r6TestResultViewModel.setBottomSheetValue(bottomSheetValue)

}
/**
 * When expanded is true, this sends an impression log with the id of the question at the
 * explanation sheet's current page, the current R6 question unit id (or an empty string when there
 * is none) and the R6 session id. When it is false, it sends the close log and then the
 * screen-time log.
 */
private fun onExplanationSheetToggled(
    explanationSheetViewModel: ExplainSheetViewModel,
    r6ViewModel: R6ViewModel,
    expanded: Boolean
) {
    if (expanded) {
        val explanation = explanationSheetViewModel.getUiState().questions[explanationSheetViewModel.getUiState().currentPage].id
        val request = r6ViewModel.uiState.getCurrentQuestionUnitUiState()?.id
        explanationSheetViewModel.sendImpressionLog(explanation,request ?: "",false,r6ViewModel.sessionId)
    } else {
        explanationSheetViewModel.sendCloseLog()
        explanationSheetViewModel.sendScreenTimeLog()
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun R6TestResultScreenContent(
    uiState: R6TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onCloseClicked: () -> Unit = {},
    onRetry: () -> Unit = {},
    onContinue: () -> Unit = {},
    onItemSelected: (R6TestResultItemUiState) -> Unit = {},
    onSheetStateChanged: (BottomSheetValue) -> Unit = {},
    onExplanationToggled: (Boolean) -> Unit = {},
) {
    // lastIndex, not the item count, is passed as size to each ToeicQuestion: five items give 4.
    val lastIndex = uiState.testResultItems.lastIndex
    // confirmStateChange reports every proposed value to the view model and always returns true,
    // so no change is refused.
    val sheetState = rememberBottomSheetState(
        initialValue = BottomSheetValue.Collapsed,
        confirmStateChange = { bottomSheetValue ->
            onSheetStateChanged(bottomSheetValue)
            true
        }
    )
    val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = sheetState)
    // Stays false until a question is tapped, so the initial Collapsed run of the effect below
    // sends no close log. Once set, it is never reset here.
    val shouldSendLog = remember { mutableStateOf(false) }
    val margin = 16.dp

    // Moves the sheet to the value held in the UI state
    LaunchedEffect(uiState.bottomSheetValue) {
        // Runs again on each value change. The isExpanded and isCollapsed checks skip animating
        // when a drag has already put the sheet there, because drags write the value back through
        // confirmStateChange.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                if (shouldSendLog.value) {
                    onExplanationToggled(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onExplanationToggled(true)
                }
            }
        }
    }

    // A peek height of 0 hides the sheet entirely while it is collapsed.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = { ActionButton(onAction = onCloseClicked) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp
    ) {
        Column {
            // weight(1f, fill = false) lets the scroll area take only the height it needs, up to
            // what the bottom bar leaves free, so the bar stays on screen below long results.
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
                Spacer(modifier = Modifier.height(margin))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                ) {
                    // Tapping a row turns on the sheet logs first, then asks to open the
                    // explanation for that item.
                    uiState.testResultItems.forEachIndexed { index, testResultItem ->
                        ToeicQuestion(
                            num = testResultItem.questionNumber,
                            text = testResultItem.sentence,
                            result = testResultItem.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog.value = true
                                onItemSelected(testResultItem)
                            },
                        )
                    }
                }
                Spacer(modifier = Modifier.height(margin))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                ) {
                    ToeicResultTableHeader()
                    // Iterates the same list in the same order as the question rows, so both
                    // tables show the questions in matching order.
                    uiState.testResultItems.forEachIndexed { index, testResultItem ->
                        ToeicResultTableRow(
                            testResultItem.questionNumber,
                            testResultItem.answeredTime,
                            testResultItem.diffTime,
                            testResultItem.isSolvedQuickly,
                            index,
                            uiState.testResultItems.lastIndex,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(margin))
                // The caption is read from the first item only; captions on the other items are
                // not shown.
                Text(
                    text = uiState.testResultItems.first().caption,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    color = SubTextColor,
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.height(margin))
            }
            // The flag is true when any answer was wrong: 7 of 10 gives true, and 10 of 10 gives
            // false.
            ToeicBottomBar(
                Modifier.fillMaxWidth(),
                uiState.questionCorrectCount != uiState.questionTotalCount,
                onContinue,
                onRetry
            )
        }
    }
}


/**
 * Top bar with the close button pinned at the start and the title centered across the full width,
 * regardless of the button's size.
 */
@Composable
private fun ActionButton(onAction: () -> Unit = {}) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 12.dp)) {
        ToeicCloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onAction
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
