/*
 * Shows the outcome of a TOEIC Part 5 test: a score card, a row per question, a table of answer
 * times, a caption, and a bottom bar with retry and next actions, with a collapsible explanation
 * sheet above it. Both public entry composables get their view models scoped to the host activity,
 * so they share state with the other test screens, and they route every callback to the private
 * handlers below. The sheet's open or closed state lives in ToeicPart5TestResultViewModel.uiState:
 * handlers change it through expandBottomSheet, collapseBottomSheet and updateBottomSheetValue,
 * and ToeicPart5TestResultScreenContent animates the real sheet to match. Retry and next first
 * stop the player, then load question units, then navigate to the Part 5 test route.
 */
package ui.toeic.part5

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
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.mainTextColor
import link.prirovex.mikanandroid.compose.theme.subTextColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicAnswerTableHeader
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.ResultCard
import part5.resultDetailActions
import link.prirovex.mikanandroid.ui.toeic.ToeicTestViewModel
import app.ixsanex.log.ExamScreen

/**
 * Entry point that takes its test view model as IxsanexViewModel, so calls to handleRetryRequested
 * and handleNextRequested resolve to the IxsanexViewModel overloads; isAnnotationEditable defaults
 * to true and is passed only to resultDetailActions in the sheet.
 */
@Composable
fun AAATestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
    isAnnotationEditable: Boolean = true,
) {
    // When the context is not an AppCompatActivity, the function returns early and draws nothing,
    // because every view model below and the finish calls need that activity.
    val activity = LocalContext.current as? AppCompatActivity ?: return

    // Passing the activity as the ViewModelStoreOwner gives the instances held by the activity, so
    // the answers and records gathered during the test are still there on this screen.
    val toeicTestViewModel = hiltViewModel<IxsanexViewModel>(activity)
    val toeicPart5ViewModel = hiltViewModel<ToeicPart5ViewModel>(activity)
    val toeicPart5TestResultViewModel =
        hiltViewModel<ToeicPart5TestResultViewModel>(activity)
    val explanationSheetViewModel =
        hiltViewModel<ToeicPart5TestResultExplanationSheetViewModel>(activity)

    // A constant key makes the effect run once each time the screen enters composition, not on
    // every recomposition, so the study-finished event is tracked once per visit.
    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyFinished()
    }

    // Device back goes through the same sheet-aware logic as the close handling, so back shuts an
    // open sheet instead of leaving the screen.
    BackHandler { handleBackPressed(toeicPart5TestResultViewModel, activity) }

    val uiState = toeicPart5TestResultViewModel.uiState

    ToeicPart5TestResultScreenContent(
        uiState = uiState,
        sheetContent = {
            resultDetailActions(bookName, chapterName, isAnnotationEditable)
        },
        onClick = {
            handleCloseRequested(toeicPart5TestResultViewModel, activity)
        },
        onRetry = {
            handleRetryRequested(
                toeicTestViewModel = toeicTestViewModel,
                toeicPart5ViewModel = toeicPart5ViewModel,
                toeicPart5TestResultViewModel = toeicPart5TestResultViewModel,
                navController = navController,
                activity = activity,
            )
        },
        onNext = {
            handleNextRequested(
                toeicTestViewModel = toeicTestViewModel,
                toeicPart5ViewModel = toeicPart5ViewModel,
                toeicPart5TestResultViewModel = toeicPart5TestResultViewModel,
                navController = navController,
            )
        },
        onItemClick = { itemUiState ->
            handleItemClick(
                explanationSheetViewModel = explanationSheetViewModel,
                toeicPart5ViewModel = toeicPart5ViewModel,
                toeicPart5TestResultViewModel = toeicPart5TestResultViewModel,
                itemUiState = itemUiState,
            )
        },
        onSheetValueChange = { bottomSheetValue ->
            handleSheetStateChange(toeicPart5TestResultViewModel, bottomSheetValue)
        },
        onExplanationVisibilityChange = { shouldShow ->
            handleExplanationVisibilityChange(
                explanationSheetViewModel = explanationSheetViewModel,
                toeicPart5ViewModel = toeicPart5ViewModel,
                shouldShow = shouldShow,
            )
        },
    )
}

/**
 * Same wiring as AAATestResultScreen, except the test view model is a ToeicTestViewModel, which
 * selects the other handler overloads, and isAnnotationEditable defaults to false.
 */
@Composable
fun ToeicPart5TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
    isAnnotationEditable: Boolean = false,
) {
    val activity = LocalContext.current as? AppCompatActivity ?: return

    val toeicTestViewModel = hiltViewModel<ToeicTestViewModel>(activity)
    val toeicPart5ViewModel = hiltViewModel<ToeicPart5ViewModel>(activity)
    val toeicPart5TestResultViewModel =
        hiltViewModel<ToeicPart5TestResultViewModel>(activity)
    val explanationSheetViewModel =
        hiltViewModel<ToeicPart5TestResultExplanationSheetViewModel>(activity)

    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyFinished()
    }

    BackHandler { handleBackPressed(toeicPart5TestResultViewModel, activity) }

    val uiState = toeicPart5TestResultViewModel.uiState

    ToeicPart5TestResultScreenContent(
        uiState = uiState,
        sheetContent = {
            resultDetailActions(bookName, chapterName, isAnnotationEditable)
        },
        onClick = {
            handleCloseRequested(toeicPart5TestResultViewModel, activity)
        },
        onRetry = {
            handleRetryRequested(
                toeicTestViewModel = toeicTestViewModel,
                toeicPart5ViewModel = toeicPart5ViewModel,
                toeicPart5TestResultViewModel = toeicPart5TestResultViewModel,
                navController = navController,
                activity = activity,
            )
        },
        onNext = {
            handleNextRequested(
                toeicTestViewModel = toeicTestViewModel,
                toeicPart5ViewModel = toeicPart5ViewModel,
                toeicPart5TestResultViewModel = toeicPart5TestResultViewModel,
                navController = navController,
            )
        },
        onItemClick = { itemUiState ->
            handleItemClick(
                explanationSheetViewModel = explanationSheetViewModel,
                toeicPart5ViewModel = toeicPart5ViewModel,
                toeicPart5TestResultViewModel = toeicPart5TestResultViewModel,
                itemUiState = itemUiState,
            )
        },
        onSheetValueChange = { bottomSheetValue ->
            handleSheetStateChange(toeicPart5TestResultViewModel, bottomSheetValue)
        },
        onExplanationVisibilityChange = { shouldShow ->
            handleExplanationVisibilityChange(
                explanationSheetViewModel = explanationSheetViewModel,
                toeicPart5ViewModel = toeicPart5ViewModel,
                shouldShow = shouldShow,
            )
        },
    )
}

/**
 * Back first closes an expanded sheet; only a second back, with the sheet already collapsed,
 * finishes the activity.
 */
private fun handleBackPressed(
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    activity: AppCompatActivity,
) {
    // BottomSheetValue has only Expanded and Collapsed, so this when covers every case without an
    // else branch.
    when (toeicPart5TestResultViewModel.uiState.bottomSheetValue) {
        BottomSheetValue.Expanded -> toeicPart5TestResultViewModel.collapseBottomSheet()
        // collapseBottomSheet runs before finish, so the stored sheet state is Collapsed in the
        // activity-scoped view model before the activity ends.
        BottomSheetValue.Collapsed -> {
            toeicPart5TestResultViewModel.collapseBottomSheet()
            activity.finish()
        }
    }
}

/**
 * Unlike back, the close button always leaves: it logs the click, resets the sheet state and
 * finishes the activity whether or not the sheet is open.
 */
private fun handleCloseRequested(
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    activity: AppCompatActivity,
) {
    toeicPart5TestResultViewModel.sendLogClickClose()
    toeicPart5TestResultViewModel.collapseBottomSheet()
    activity.finish()
}

/**
 * Retry order: stop playback, log with isSolvedQuickly false, clear dialog state and start a new
 * session id, then reload units; the first reload callback leads on to navigation and the second
 * finishes the activity.
 */
private fun handleRetryRequested(
    toeicTestViewModel: IxsanexViewModel,
    toeicPart5ViewModel: ToeicPart5ViewModel,
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    navController: NavController,
    activity: AppCompatActivity,
) {
    toeicTestViewModel.playerStop()
    toeicPart5TestResultViewModel.sendLogClickAction(isSolvedQuickly = false)
    toeicPart5ViewModel.clearDialogState()
    // The session id is regenerated before the reload, so the retried test and the logs sent from
    // it carry the new id, not the one from the finished run.
    toeicPart5ViewModel.regenerateSessionId()

    toeicTestViewModel.reloadQuestionUnits(
        {
            requestNavigateToPart5(toeicPart5ViewModel, toeicPart5TestResultViewModel, navController)
        },
        {
            activity.finish()
        },
    )
}

/**
 * Same steps as the IxsanexViewModel overload; the two must be kept in step.
 */
private fun handleRetryRequested(
    toeicTestViewModel: ToeicTestViewModel,
    toeicPart5ViewModel: ToeicPart5ViewModel,
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    navController: NavController,
    activity: AppCompatActivity,
) {
    toeicTestViewModel.playerStop()
    toeicPart5TestResultViewModel.sendLogClickAction(isSolvedQuickly = false)
    toeicPart5ViewModel.clearDialogState()
    toeicPart5ViewModel.regenerateSessionId()

    toeicTestViewModel.reloadQuestionUnits(
        {
            requestNavigateToPart5(toeicPart5ViewModel, toeicPart5TestResultViewModel, navController)
        },
        {
            activity.finish()
        },
    )
}

/**
 * Navigation waits for loadWrongQuestionUnits to call back, so the Part 5 test opens only after
 * that load has finished.
 */
private fun requestNavigateToPart5(
    toeicPart5ViewModel: ToeicPart5ViewModel,
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    navController: NavController,
) {
    toeicPart5ViewModel.loadWrongQuestionUnits {
        navigateToPart5(toeicPart5TestResultViewModel, navController)
    }
}

/**
 * The sheet state is reset before navigating, so a later visit to this result screen starts with
 * the sheet collapsed.
 */
private fun navigateToPart5(
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    navController: NavController,
) {
    toeicPart5TestResultViewModel.collapseBottomSheet()
    navController.navigate(ExamScreen.PART_5_TEST.routeName)
}

/**
 * Next skips the retry path's logging, dialog clearing and session change; it stops playback and
 * loads fresh question units with loadQuestionUnits rather than the wrong ones.
 */
private fun handleNextRequested(
    toeicTestViewModel: IxsanexViewModel,
    toeicPart5ViewModel: ToeicPart5ViewModel,
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    navController: NavController,
) {
    toeicTestViewModel.playerStop()
    toeicPart5ViewModel.loadQuestionUnits {
        navigateToPart5AndClose(toeicPart5TestResultViewModel, navController)
    }
}

private fun handleNextRequested(
    toeicTestViewModel: ToeicTestViewModel,
    toeicPart5ViewModel: ToeicPart5ViewModel,
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    navController: NavController,
) {
    toeicTestViewModel.playerStop()
    toeicPart5ViewModel.loadQuestionUnits {
        navigateToPart5AndClose(toeicPart5TestResultViewModel, navController)
    }
}

/**
 * Differs from navigateToPart5 only in the trailing log: here the action log is sent after
 * navigate with isSolvedQuickly true, while retry logs before loading with false.
 */
private fun navigateToPart5AndClose(
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    navController: NavController,
) {
    toeicPart5TestResultViewModel.collapseBottomSheet()
    navController.navigate(ExamScreen.PART_5_TEST.routeName)
    toeicPart5TestResultViewModel.sendLogClickAction(isSolvedQuickly = true)
}

/**
 * The tapped item's page and the studied records go to the explanation view model before the sheet
 * is expanded, so the visibility log that the expansion later triggers reads that view model with
 * the tapped page already set.
 */
private fun handleItemClick(
    explanationSheetViewModel: ToeicPart5TestResultExplanationSheetViewModel,
    toeicPart5ViewModel: ToeicPart5ViewModel,
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    itemUiState: ToeicPart5TestResultItemUiState,
) {
    explanationSheetViewModel.submitRecords(
        itemUiState.page,
        toeicPart5ViewModel.studiedRecords,
    )
    toeicPart5TestResultViewModel.expandBottomSheet()
}

/**
 * Called from the sheet's confirmStateChange, so the view model learns of gesture-driven opens and
 * closes as well as the ones it asked for.
 */
private fun handleSheetStateChange(
    toeicPart5TestResultViewModel: ToeicPart5TestResultViewModel,
    bottomSheetValue: BottomSheetValue,
) {
    toeicPart5TestResultViewModel.updateBottomSheetValue(bottomSheetValue)
}

/**
 * true means the explanation sheet has just opened and sends an impression log; false means it has
 * just closed and sends the close log followed by the screen-time log.
 */
private fun handleExplanationVisibilityChange(
    explanationSheetViewModel: ToeicPart5TestResultExplanationSheetViewModel,
    toeicPart5ViewModel: ToeicPart5ViewModel,
    shouldShow: Boolean,
) {
    if (shouldShow) {
        // currentPage indexes questions directly, so it has to lie within that list or the lookup
        // throws.
        val questionNumber =
            explanationSheetViewModel.getUiState().questions[explanationSheetViewModel.getUiState()
                .currentPage]
                .id
        // When the part 5 view model has no current question, an empty string is sent in place of
        // its id.
        val reviewExplanation =
            toeicPart5ViewModel.uiState.currentQuestion?.id
                ?: ""

        explanationSheetViewModel.sendImpLog(
            questionNumber,
            reviewExplanation,
            false,
            toeicPart5ViewModel.sessionId,
        )
    } else {
        explanationSheetViewModel.sendLogClose()
        explanationSheetViewModel.sendLogScreenTime()
    }
}

/**
 * Renders the result layout inside a BottomSheetScaffold and keeps the Material sheet in step with
 * uiState.bottomSheetValue in both directions.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToeicPart5TestResultScreenContent(
    uiState: ToeicPart5TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onClick: () -> Unit = {},
    onRetry: () -> Unit = {},
    onNext: () -> Unit = {},
    onItemClick: (ToeicPart5TestResultItemUiState) -> Unit = {},
    onSheetValueChange: (BottomSheetValue) -> Unit = {},
    onExplanationVisibilityChange: (Boolean) -> Unit = {},
) {
    // Passed below as the size argument: for 5 result items this is 4, the index of the final row,
    // not the count.
    val lastIndex = uiState.testResultItems.lastIndex

    // confirmStateChange reports every state the sheet is about to take, from drags or from the
    // expand and collapse calls, and returns true so that no change is ever refused.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onSheetValueChange(bottomSheetValue)
                true
            },
        ),
    )

    // Stays false until the first item tap, so the Collapsed value on first composition produces
    // no close log; after a tap it stays true, so every later open and close, including swipes, is
    // logged.
    var shouldSendLog by remember { mutableStateOf(false) }

    // uiState のシート状態に合わせて BottomSheet を開閉し、項目タップ後は表示状態を通知する
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                // The isExpanded and isCollapsed checks skip animating when a gesture has already
                // moved the sheet to the state that uiState now reports.
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                if (shouldSendLog) {
                    onExplanationVisibilityChange(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog) {
                    onExplanationVisibilityChange(true)
                }
            }
        }
    }

    // sheetPeekHeight of 0.dp hides the collapsed sheet completely, so the explanation appears
    // only after an item tap expands it.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            ResultActionBar(onClick = onClick)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight with fill = false lets the scrolling block shrink to its content yet never
            // take more than the space left, so ToeicBottomBar stays on screen below it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
            ) {
                ResultCard(
                    uiState.questionCorrectCount,
                    uiState.questionTotalCount,
                    uiState.questionResultMessage,
                    Modifier.padding(start = 20.dp, end = 20.dp),
                )
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, borderColor, RoundedCornerShape(8.dp)),
                ) {
                    // Each row's click sets shouldSendLog before calling onItemClick, so the
                    // expansion that follows is already logged as shown.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            num = item.questionNumber,
                            text = item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog = true
                                onItemClick(item)
                            },
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, borderColor, RoundedCornerShape(8.dp)),
                ) {
                    ToeicAnswerTableHeader()
                    // The answer-time table draws the same items in the same order as the question
                    // list above, one row per item.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        AnswerTimeRow(
                            item.questionNumber,
                            item.answeredTime,
                            item.diffTime,
                            item.isSolvedQuickly,
                            index,
                            uiState.testResultItems.lastIndex,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // last() throws on an empty list, so testResultItems must hold at least one item;
                // the caption comes from the final item only.
                Text(
                    text = uiState.testResultItems.last().caption,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    color = subTextColor,
                    fontSize = 12.sp,
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The second argument is true when at least one answer was wrong: 8 of 10 correct
            // gives true, 10 of 10 gives false.
            ToeicBottomBar(
                Modifier.fillMaxWidth(),
                uiState.questionCorrectCount != uiState.questionTotalCount,
                onRetry,
                onNext,
            )
        }
    }
}

/**
 * The close button and the title sit in one full-width Box, so the title is centred on the whole
 * bar whatever the button's width.
 */
@Composable
private fun ResultActionBar(onClick: () -> Unit = {}) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
    ) {
        ToeicCloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onClick,
        )
        // The title is a string resource, so it follows the device language while the layout stays
        // the same.
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = stringResource(R.string.test_result),
            color = mainTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
