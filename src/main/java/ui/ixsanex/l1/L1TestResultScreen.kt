/*
 * Shows the result of an L1 test session: a score card, a per-question result list, an answer-time
 * table, a bottom bar for retrying wrong questions or starting over, and a bottom sheet with
 * explanations. The public composable gets activity-scoped view models and passes them to a
 * stateless content composable through callbacks, each handled by a private helper. Whether the
 * sheet is expanded or collapsed is held in L1TestResultViewModel's UI state. The scaffold reports
 * user drags through confirmStateChange, and a LaunchedEffect moves the sheet to the stored value.
 * Closing ends with activity.finish(), while restarting or retrying navigates to the L1 route and
 * then posts media-player setup to the main looper.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package ui.ixsanex.l1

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
import link.prirovex.mikanandroid.compose.theme.TextColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultCard
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeHeader
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow as ToeicTimeRow
import ui.ixsanex.l1.L1TestResultItemUiState as TestResultItemUiState
import ui.ixsanex.l1.L1TestResultUiState as TestResultUiState

@Composable
fun L1TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity, nothing is drawn, because the activity is needed
    // both as the view model owner and to finish the screen.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as the ViewModelStoreOwner gives the activity's shared instances, so
    // study records and the session id set on the L1 screen can be read here.
    val ixsanexViewModel = hiltViewModel<IxsanexViewModel>(activity)
    val l1ViewModel = hiltViewModel<L1ViewModel>(activity)
    val l1TestResultViewModel = hiltViewModel<L1TestResultViewModel>(activity)
    val explanationSheetViewModel = hiltViewModel<L1TestResultExplanationSheetViewModel>(activity)

    // The constant key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        ixsanexViewModel.trackStudyFinished()
    }
    // Back first closes an open sheet and only ends the screen when the sheet is already
    // collapsed.
    BackHandler {
        handleBackPress(l1TestResultViewModel, activity)
    }

    val uiState = l1TestResultViewModel.getUiState()

    L1TestResultScreenContent(
        uiState = uiState,
        sheetContent = {
            L1ExplanationSheet(bookName, chapterName)
        },
        onClose = {
            finishTestAndClose(l1TestResultViewModel, ixsanexViewModel, activity)
        },
        onRestart = {
            onRestartTest(ixsanexViewModel, l1TestResultViewModel, l1ViewModel, navController, activity)
        },
        onKeepTesting = {
            onKeepTesting(ixsanexViewModel, l1TestResultViewModel, l1ViewModel, navController)
        },
        onSheetCollapsed = {
            clearL1State(l1ViewModel)
        },
        onItemClick = {
            // On item clicked, go to explanation
            showExplanation(explanationSheetViewModel, l1ViewModel, l1TestResultViewModel, it)
        },
        onBottomSheetChanged = { bottomSheetValue ->
            onBottomSheetChanged(l1TestResultViewModel, bottomSheetValue)
        },
        onSheetVisibilityChanged = { isVisible ->
            onSheetVisibilityChanged(explanationSheetViewModel, l1ViewModel, isVisible)
        },
    )
}

private fun handleBackPress(
    l1TestResultViewModel: L1TestResultViewModel,
    activity: AppCompatActivity
) {
    // Branches on the value stored in the view model, which confirmStateChange keeps in step with
    // user drags; the when covers both BottomSheetValue cases.
    when (l1TestResultViewModel.getUiState().bottomSheetValue) {
        // Only the UI state changes here; the LaunchedEffect in L1TestResultScreenContent then
        // animates the sheet closed.
        BottomSheetValue.Expanded -> l1TestResultViewModel.collapseBottomSheet()

        BottomSheetValue.Collapsed -> {
            // on finish test
            l1TestResultViewModel.sendLogScreenTime()
            // Screen time is logged before finishing, so it is sent while the view model is still
            // in use.
            activity.finish()
        }
    }
}

/**
 * Handles the close button; unlike a back press, it also logs the click and stops the player.
 */
private fun finishTestAndClose(
    l1TestResultViewModel: L1TestResultViewModel,
    ixsanexViewModel: IxsanexViewModel,
    activity: AppCompatActivity
) {
    l1TestResultViewModel.sendLogClickClose()
    l1TestResultViewModel.sendLogScreenTime()
    ixsanexViewModel.playerStop()
    activity.finish()
}

/**
 * Starts the whole test over: stops playback, resets the learning session and gets a new session
 * id before the question units are reloaded.
 */
private fun onRestartTest(
    ixsanexViewModel: IxsanexViewModel,
    l1TestResultViewModel: L1TestResultViewModel,
    l1ViewModel: L1ViewModel,
    navController: NavController,
    activity: AppCompatActivity
) {
    ixsanexViewModel.playerStop()
    l1TestResultViewModel.sendLogClickAction(true)

    l1ViewModel.stopMedia()
    l1ViewModel.resetLearningSession()
    l1ViewModel.regenerateSessionId()

    // The first callback continues to scheduleNavigateToL1; the second finishes the activity.
    ixsanexViewModel.reloadQuestionUnits(
        { scheduleNavigateToL1(l1ViewModel, l1TestResultViewModel, navController) },
        { activity.finish() }
    )
}

private fun scheduleNavigateToL1(
    l1ViewModel: L1ViewModel,
    l1TestResultViewModel: L1TestResultViewModel,
    navController: NavController
) {
    // Navigation runs only from the load callback, so it waits until loadQuestionUnits calls it.
    l1ViewModel.loadQuestionUnits {
        navigateToL1(l1TestResultViewModel, navController, l1ViewModel)
    }
}

private fun navigateToL1(
    l1TestResultViewModel: L1TestResultViewModel,
    navController: NavController,
    l1ViewModel: L1ViewModel
) {
    l1TestResultViewModel.sendLogScreenTime()
    // The result screen's screen time is logged first, so it covers the time until the user leaves
    // for L1.
    navController.navigate(IxsanexRoutes.L1.routeName)

    // Runs after the navigation has been handled
    Handler(Looper.getMainLooper())
        .post {
            // The speed and media controller are reset before the player is created;
            // navigateToL1Again only creates the player.
            resetAfterNavigation(l1ViewModel)
        }
}

private fun resetAfterNavigation(l1ViewModel: L1ViewModel) {
    l1ViewModel.resetSpeedAndMediaController()
    l1ViewModel.initializeMediaPlayer()
}

/**
 * Retries only the wrong answers; unlike onRestartTest, it neither resets the session nor
 * regenerates the session id.
 */
private fun onKeepTesting(
    ixsanexViewModel: IxsanexViewModel,
    l1TestResultViewModel: L1TestResultViewModel,
    l1ViewModel: L1ViewModel,
    navController: NavController,
) {
    ixsanexViewModel.playerStop()
    l1TestResultViewModel.sendLogClickAction(false)

    // Loads only wrong units and navigates from the callback once loading has finished.
    l1ViewModel.loadWrongQuestionUnits {
        navigateToL1Again(l1TestResultViewModel, navController, l1ViewModel)
    }
}

private fun navigateToL1Again(
    l1TestResultViewModel: L1TestResultViewModel,
    navController: NavController,
    l1ViewModel: L1ViewModel
) {
    l1TestResultViewModel.sendLogScreenTime()
    navController.navigate(IxsanexRoutes.L1.routeName)

    // Runs after the navigation has been handled
    Handler(Looper.getMainLooper())
        .post { resetL1ViewModel(l1ViewModel) }
}

private fun resetL1ViewModel(l1ViewModel: L1ViewModel) {
    l1ViewModel.initializeMediaPlayer()
}

/**
 * Called on every Collapsed pass of the content's LaunchedEffect, including the first one when the
 * screen appears.
 */
private fun clearL1State(l1ViewModel: L1ViewModel) {
    l1ViewModel.pauseIfNeed()
}

private fun showExplanation(
    explanationSheetViewModel: L1TestResultExplanationSheetViewModel,
    l1ViewModel: L1ViewModel,
    l1TestResultViewModel: L1TestResultViewModel,
    itemUiState: TestResultItemUiState
) {
    val numberPosition = itemUiState.page
    // The clicked question's page picks which of the shared study records the sheet opens on.
    explanationSheetViewModel.setStudiedRecords(numberPosition, l1ViewModel.getStudyRecords())
    // The records are set first, so the sheet has its content when the LaunchedEffect expands it
    // and, since the click set shouldSendLog, reports it visible.
    l1TestResultViewModel.expandBottomSheet()
}

private fun onBottomSheetChanged(
    l1TestResultViewModel: L1TestResultViewModel,
    bottomSheetValue: BottomSheetValue,
) {
    l1TestResultViewModel.updateBottomSheet(bottomSheetValue)
}

/**
 * Called only after an item has been clicked. Showing the sheet logs an impression with the
 * current page's Japanese body text, the question id and the session id. Hiding it logs the close
 * and screen time.
 */
private fun onSheetVisibilityChanged(
    explanationSheetViewModel: L1TestResultExplanationSheetViewModel,
    l1ViewModel: L1ViewModel,
    isVisible: Boolean
) {
    if (isVisible) {
        val uiState = explanationSheetViewModel.screenState
        // Assumes currentPage is a valid index into questions; otherwise the list access throws.
        val bodyText = uiState.questions[uiState.currentPage].bodyTextJa

        // An empty id is sent when L1 has no current question unit.
        val questionId = l1ViewModel.getPageState().currentQuestionUnitUiState?.id ?: ""
        val sessionId = l1ViewModel.getSessionId()
        explanationSheetViewModel.sendImpLog(bodyText, questionId, false, sessionId)
    } else {
        explanationSheetViewModel.sendLogClose()
        explanationSheetViewModel.sendLogScreenTime()
    }
}

@Composable
private fun L1TestResultScreenContent(
    uiState: TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onClose: () -> Unit = {},
    onRestart: () -> Unit = {},
    onKeepTesting: () -> Unit = {},
    onSheetCollapsed: () -> Unit = {},
    onItemClick: (TestResultItemUiState) -> Unit = {},
    onBottomSheetChanged: (BottomSheetValue) -> Unit = {},
    onSheetVisibilityChanged: (Boolean) -> Unit = {},
) {
    // This is the last index, not the count: 2 for three items, and -1 for an empty list, where no
    // rows are drawn.
    val lastIndex = uiState.testResultItems.lastIndex
    // confirmStateChange reports each proposed value and always returns true, so no drag is vetoed
    // and the view model follows the user's swipes.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onBottomSheetChanged(bottomSheetValue)
                true
            }
        )
    )

    // Set once an item has been clicked; sheet visibility is only reported after that
    val shouldSendLog = remember { mutableStateOf(false) }

    // Moves the sheet to the value held in the UI state
    LaunchedEffect(uiState.bottomSheetValue) {
        // On the first pass the value is Collapsed, so onSheetCollapsed runs but no visibility log
        // is sent, because nothing has been clicked yet.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                // The guards skip animation when the sheet already has the target value, for
                // example after a user swipe that confirmStateChange has already recorded.
                if (scaffoldState.bottomSheetState.isExpanded) {
                    // collapse() suspends until the animation ends, so onSheetCollapsed and the
                    // close log run after the sheet is closed.
                    scaffoldState.bottomSheetState.collapse()
                }
                onSheetCollapsed()
                if (shouldSendLog.value) {
                    onSheetVisibilityChanged(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onSheetVisibilityChanged(true)
                }
            }
        }
    }

    // A peek height of zero hides the sheet completely while it is collapsed.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            L1TestResultTopBar(onClose)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight with fill = false lets the scrolling area grow only up to the remaining
            // height, so the bottom bar below it stays on screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                // 問題の正解数
                ToeicResultCard(
                    correctCount = uiState.questionCorrectCount,
                    questionCount = uiState.questionTotalCount,
                    resultMessage = uiState.questionResultMessage,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))

                // 問題のリスト
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                ) {
                    // Each click sets shouldSendLog before onItemClick, so the expand that follows
                    // is reported through onSheetVisibilityChanged.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            num = item.questionNumber,
                            image = item.imageUrl,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog.value = true
                                onItemClick(item)
                            }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))

                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                ) {
                    ToeicTimeHeader()
                    // Rows get the same index and last index as the result list above, one row per
                    // result item.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicTimeRow(
                            item.questionNumber,
                            item.answeredTime,
                            item.diffTime,
                            item.isSolvedQuickly,
                            index,
                            uiState.testResultItems.lastIndex
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
            }

            // Retrying wrong answers is enabled only when some answers were wrong: 8 of 10 correct
            // enables it, 10 of 10 disables it. "Wrong" maps to onKeepTesting and "Next" to
            // onRestart.
            ToeicBottomBar(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickWrong = onKeepTesting,
                onClickNext = onRestart
            )
        }
    }
}

@Composable
private fun L1TestResultTopBar(
    onClose: () -> Unit = {}
) {
    // The close button is aligned to the start and the title is centered across the full width, so
    // the title's position does not depend on the button.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        ToeicCloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onClose
        )
        Text(
            text = stringResource(R.string.test_result),
            modifier = Modifier.align(Alignment.Center),
            color = TextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
