/*
 * Shows the result of a finished L7 test: a score card, the answered questions with their results,
 * a time summary, a bottom bar to retry or go on, and an explanation bottom sheet. The screen
 * composable gets four view models scoped to the activity and passes the content composable plain
 * callbacks, each handled by a private top-level function that coordinates those models. The sheet
 * position is kept in L7TestResultViewModel state. User drags are written there through
 * confirmStateChange, and a LaunchedEffect keyed on that value moves the real sheet to match, so
 * back presses and taps change the view model rather than the sheet itself. Retry and submit both
 * stop the player, log, reload questions through a callback, then navigate to the L7 route and set
 * up media on a later main-thread message.
 */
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
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.ExplanationButton
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as QuestionRangeTimesHeader
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion

/**
 * Entry composable for the result destination; it gathers the view models and wires every user
 * action to the helper functions below.
 */
@Composable
fun L7TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity, nothing is drawn, because the view models and
    // every finish() call need that activity.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as owner scopes each view model to the activity rather than to this
    // navigation entry, so the instance survives navigating to the L7 route and back.
    val ixsanexViewModel: IxsanexViewModel = viewModel(activity)
    val l7ViewModel: PlaybackViewModel = viewModel(activity)
    val viewModel: L7TestResultViewModel = viewModel(activity)
    val explanationSheetViewModel: L7TestResultExplanationSheetViewModel = viewModel(activity)

    // A constant key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = true) {
        ixsanexViewModel.trackStudyFinished()
    }

    // Back first closes an open explanation sheet; only a second back, with the sheet collapsed,
    // leaves the activity.
    BackHandler {
        onSheetStateChanged(viewModel, activity)
    }

    val uiState = viewModel.state
    // sheetContent builds the chapter update view inside the bottom sheet; the other lambdas only
    // forward to the private handlers, so the content composable holds no view model.
    L7TestResultScreenContent(
        uiState = uiState,
        sheetContent = { ChapterScreenUpdate(bookName, chapterName) },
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

/**
 * Handles the retry button by stopping playback, logging the click with false (submit logs true),
 * then loading the wrong questions; navigation waits for that load's callback.
 */
private fun onRetryTest(
    ixsanexViewModel: IxsanexViewModel,
    viewModel: L7TestResultViewModel,
    l7ViewModel: PlaybackViewModel,
    navController: NavController,
    explanationSheetViewModel: L7TestResultExplanationSheetViewModel,
) {
    ixsanexViewModel.playerStop()
    viewModel.sendLogClickAction(false)

    l7ViewModel.loadWrongQuestionUnits {
        navigateToL7Test(viewModel, navController, explanationSheetViewModel, l7ViewModel)
    }
}

/**
 * Leaves this screen for the L7 test: screen time is logged before navigating, and the explanation
 * sheet is marked for a first load on its next use.
 */
private fun navigateToL7Test(
    viewModel: L7TestResultViewModel,
    navController: NavController,
    explanationSheetViewModel: L7TestResultExplanationSheetViewModel,
    l7ViewModel: PlaybackViewModel,
) {
    viewModel.sendLogScreenTime()
    navController.navigate(IxsanexRoute.L7.routeName)
    explanationSheetViewModel.markFirstLoad()
    // Posting to the main looper runs the media setup as a later message, after navigate() and the
    // current main-thread work have returned.
    Handler(Looper.getMainLooper()).post {
        finishL7Navigation(l7ViewModel)
    }
}

private fun finishL7Navigation(l7ViewModel: PlaybackViewModel) {
    l7ViewModel.initializeMediaPlayer()
}

/**
 * Called each time the sheet reaches Collapsed, so audio started from the explanation sheet does
 * not keep going behind the result list.
 */
private fun onL7Closed(l7ViewModel: PlaybackViewModel) {
    l7ViewModel.pauseIfNeed()
}

/**
 * Opens the sheet over the wrong questions with no page argument, unlike an item tap which passes
 * its page; setting Expanded in the view model is what triggers the LaunchedEffect that expands
 * the sheet.
 */
private fun showExplanationSheet(
    explanationSheetViewModel: L7TestResultExplanationSheetViewModel,
    l7ViewModel: PlaybackViewModel,
    viewModel: L7TestResultViewModel,
) {
    explanationSheetViewModel.loadQuestions(studiedRecords = l7ViewModel.wrongQuestions)
    viewModel.expandBottomSheet()
}

/**
 * Tapping a result row opens the sheet on that row's page within the wrong-question list.
 */
private fun onExplanationItemClicked(
    explanationSheetViewModel: L7TestResultExplanationSheetViewModel,
    l7ViewModel: PlaybackViewModel,
    viewModel: L7TestResultViewModel,
    itemUiState: L7TestResultItemUiState,
) {
    explanationSheetViewModel.loadQuestions(itemUiState.page, l7ViewModel.wrongQuestions)
    viewModel.expandBottomSheet()
}

/**
 * Receives every sheet change the user makes by dragging and stores it as the screen's single
 * source of the sheet value.
 */
private fun onBottomSheetValueChanged(
    viewModel: L7TestResultViewModel,
    bottomSheetValue: BottomSheetValue,
) {
    viewModel.setBottomSheetValue(bottomSheetValue)
}

/**
 * Logs sheet opening and closing. On open it reports the question before the current page and the
 * current question unit; for example, with currentPage 2 the previous id is questions[1].id.
 */
private fun onSheetExpandedChanged(
    explanationSheetViewModel: L7TestResultExplanationSheetViewModel,
    l7ViewModel: PlaybackViewModel,
    expanded: Boolean,
) {
    if (expanded) {
        val index = explanationSheetViewModel.toeicResultDetailsState.currentPage
        // Page 0 has no earlier question, so an empty string is sent in its place; this also keeps
        // questions[index - 1] from reading index -1.
        val previousQuestionId = if (index == 0) {
            ""
        } else {
            val questions = explanationSheetViewModel.toeicResultDetailsState.questions
            questions[index - 1].id
        }
        // The safe call and elvis send an empty string when no question unit is current, rather
        // than failing.
        val currentQuestionNo = l7ViewModel.testResultUiState.currentQuestionUnit?.id ?: ""
        explanationSheetViewModel.sendImpLog(
            previousQuestionId,
            currentQuestionNo,
            false,
            l7ViewModel.sessionId,
        )
        return
    }

    // Closing logs the close and the sheet's screen time, in that order.
    explanationSheetViewModel.sendLogClose()
    explanationSheetViewModel.sendLogScreenTime()
}

private fun onSheetStateChanged(viewModel: L7TestResultViewModel, activity: AppCompatActivity) {
    // BottomSheetValue has exactly two values, so the when covers every state without an else
    // branch.
    when (viewModel.state.bottomSheetValue) {
        BottomSheetValue.Expanded -> viewModel.collapseBottomSheet()
        BottomSheetValue.Collapsed -> {
            viewModel.sendLogScreenTime()
            activity.finish()
        }
    }
}

/**
 * Close button: both logs are sent and the player is stopped before finish(), while the view
 * models are still live.
 */
private fun onResultExit(viewModel: L7TestResultViewModel, ixsanexViewModel: IxsanexViewModel, activity: AppCompatActivity) {
    viewModel.sendLogClickClose()
    viewModel.sendLogScreenTime()
    ixsanexViewModel.playerStop()
    activity.finish()
}

/**
 * Submit logs the click with true, then reloads question units. The first callback goes on to the
 * L7 test; the second finishes the activity instead.
 */
private fun onResultSubmitted(
    ixsanexViewModel: IxsanexViewModel,
    viewModel: L7TestResultViewModel,
    l7ViewModel: PlaybackViewModel,
    navController: NavController,
    explanationSheetViewModel: L7TestResultExplanationSheetViewModel,
    activity: AppCompatActivity,
) {
    ixsanexViewModel.playerStop()
    viewModel.sendLogClickAction(true)
    ixsanexViewModel.reloadQuestionUnits(
        {
            navigateToL7AfterResult(l7ViewModel, viewModel, navController, explanationSheetViewModel)
        },
        {
            finishActivity(activity)
        },
    )
}

/**
 * Unlike retry, this restarts the questions and navigates from the restart callback, then stops
 * any current media before creating the player again.
 */
private fun navigateToL7AfterResult(
    l7ViewModel: PlaybackViewModel,
    viewModel: L7TestResultViewModel,
    navController: NavController,
    explanationSheetViewModel: L7TestResultExplanationSheetViewModel,
) {
    l7ViewModel.restartQuestions {
        viewModel.sendLogScreenTime()
        navController.navigate(IxsanexRoute.L7.routeName)
        explanationSheetViewModel.markFirstLoad()
        Handler(Looper.getMainLooper()).post {
            finishL7ResultNavigation(l7ViewModel)
        }
    }
}

private fun finishL7ResultNavigation(l7ViewModel: PlaybackViewModel) {
    l7ViewModel.stopMedia()
    l7ViewModel.initializeMediaPlayer()
}

/**
 * Wrapper passed as the second callback of reloadQuestionUnits.
 */
private fun finishActivity(activity: AppCompatActivity) {
    activity.finish()
}

/**
 * Stateless layout for the result screen; each action is a callback with an empty default, so it
 * can be drawn without any view model.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun L7TestResultScreenContent(
    uiState: L7TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onClose: () -> Unit = {},
    onSubmit: () -> Unit = {},
    onRetry: () -> Unit = {},
    onSheetCollapsed: () -> Unit = {},
    onShowExplanation: () -> Unit = {},
    onExplanationItem: (L7TestResultItemUiState) -> Unit = {},
    onSheetValue: (BottomSheetValue) -> Unit = {},
    onSheetToggle: (Boolean) -> Unit = {},
) {
    // Passed to each row as size. With 3 items, lastIndex is 2 and the rows get indices 0, 1 and
    // 2.
    val lastIndex = uiState.testResultItems.lastIndex
    // confirmStateChange reports each requested sheet value to the caller and returns true, so
    // every change is accepted and stored in the view model before it takes effect.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = {
                onSheetValue(it)
                true
            }
        )
    )
    // Stays false until a result row is tapped. After that, each sheet open and close is logged,
    // including ones started from the explanation button.
    var shouldSendLog by remember { mutableStateOf(false) }

    // Moves the sheet to the value held in the UI state and reports the change once an item was opened.
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                // The isExpanded and isCollapsed checks skip the animation when the sheet is
                // already at the target, for example after the user dragged it there and
                // confirmStateChange wrote that value back.
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                // Runs on every Collapsed value, including the first composition, where the sheet
                // starts collapsed.
                onSheetCollapsed()
                if (shouldSendLog) {
                    onSheetToggle(false)
                }
            }
            BottomSheetValue.Expanded -> {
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
            // weight with fill = false lets the scrolling area take at most the space left over,
            // which keeps the bottom bar below it on screen.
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
                // The explanation button opens the sheet at the start of the wrong-question list;
                // rows below open it at their own page.
                ExplanationButton({ onShowExplanation() }, ComposableSingletons.lambda1)
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                ) {
                    // Each row's click first enables sheet logging, then opens the sheet on that
                    // item.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            item.questionNumber, item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog = true
                                onExplanationItem(item)
                            }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // first() and last() throw on an empty list, so the time summary is drawn only
                // when there is at least one result item.
                if (uiState.testResultItems.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                    ) {
                        QuestionRangeTimesHeader()
                        QuestionRangeTimes(
                            uiState.testResultItems.first().questionNumber,
                            uiState.testResultItems.last().questionNumber,
                            uiState.answeredTime,
                            uiState.diffTime,
                            uiState.isSolvedQuickly
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            // The boolean is true when any answer was wrong; for example, 3 correct out of 5 gives
            // true and 5 out of 5 gives false.
            ToeicBottomBar(
                Modifier.fillMaxWidth(),
                uiState.questionCorrectCount != uiState.questionTotalCount, onRetry, onSubmit
            )
        }
    }
}

/**
 * Used as the scaffold's top bar, with the close button at the start edge and the title centred
 * across the full width.
 */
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
            text = stringResource(R.string.test_result),
            modifier = Modifier.align(Alignment.Center),
            color = TextPrimaryColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
