/*
 * Shows the results of a Part 7 test: a score card, a tappable list of questions, a timing table
 * and a bottom bar to retry every question or only the wrong ones, with explanations in a bottom
 * sheet. The public composable gets four activity-scoped view models and turns their calls into
 * callbacks for a content composable that holds no view model. Whether the sheet is expanded or
 * collapsed is kept in the result view model's ui state. The content composable moves the real
 * sheet to match that value and reports user drags back. Sheet open and close logs fire only after
 * a question row has been tapped at least once.
 */
package ui.toeic.part7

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.compose.ui.text.font.FontWeight
import app.ixsanex.log.ExamScreen
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.toeic.ToeicTestViewModel
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.part7.toeicPart7TestResultDetailScreen
import link.prirovex.mikanandroid.ui.toeic.RootCell
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.subTextColor
import link.prirovex.mikanandroid.compose.theme.mainTextColor

@ExperimentalMaterialApi
@Composable
fun ToeicPart7TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String
) {
    // Without an AppCompatActivity the screen returns early and draws nothing. The view models are
    // requested with the activity as owner, so any other screen in the same activity that asks the
    // same way gets the same instances.
    val activity = (LocalContext.current as? AppCompatActivity) ?: return
    val toeicTestViewModel: ToeicTestViewModel = hiltViewModel(activity)
    val toeicPart7ViewModel: ToeicPart7ViewModel = hiltViewModel(activity)
    val toeicPart7TestResultViewModel: ToeicPart7TestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: ToeicPart7TestResultExplanationSheetViewModel = hiltViewModel(activity)

    // The key is constant, so this runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyFinished()
    }

    // Back first closes an open sheet and keeps the screen. Only a second press, with the sheet
    // already collapsed, finishes the activity. Both branches call collapseSheet.
    BackHandler {
        when (toeicPart7TestResultViewModel.getUiState().bottomSheetValue) {
            BottomSheetValue.Expanded -> {
                toeicPart7TestResultViewModel.collapseSheet()
            }
            BottomSheetValue.Collapsed -> {
                toeicPart7TestResultViewModel.collapseSheet()
                activity.finish()
            }
        }
    }

    // The result ui state is read here during composition, and every user action below is
    // translated into view-model calls.
    ToeicPart7TestResultScreenContent(
        toeicPart7TestResultViewModel.getUiState(),
        sheetContent = { toeicPart7TestResultDetailScreen(bookName, chapterName) },
        onDismiss = {
            toeicPart7TestResultViewModel.sendLogClickClose()
            toeicPart7TestResultViewModel.collapseSheet()
            activity.finish()
        },
        onRetry = {
            toeicTestViewModel.trackStudyStarted()
            toeicPart7TestResultViewModel.sendLogClickAction(true)
            toeicTestViewModel.reloadQuestionUnits({ toeicPart7ViewModel.loadQuestion(true) }) {
                // This lambda is the second argument to reloadQuestionUnits. The collapse and
                // navigation below run as soon as that call returns, not from inside either
                // callback.
                activity.finish()
            }
            toeicPart7TestResultViewModel.collapseSheet()
            navController.navigate(ExamScreen.PART_7_TEST.routeName)
        },
        onDismissRetry = {
            toeicTestViewModel.trackStudyStarted()
            toeicPart7TestResultViewModel.sendLogClickAction(false)
            toeicPart7ViewModel.loadWrongQuestionUnits {
                // Unlike a full retry, collapsing and navigating wait for the callback passed to
                // loadWrongQuestionUnits.
                toeicPart7TestResultViewModel.collapseSheet()
                navController.navigate(ExamScreen.PART_7_TEST.routeName)
            }
        },
        onShowExplanation = {
            explanationSheetViewModel.loadStudiedRecords(studiedRecords = toeicPart7ViewModel.studiedRecords)
            toeicPart7TestResultViewModel.expandSheet()
        },
        onExplanationItemClick = {
            // page 0 of the sheet is the passage, so question n is page n + 1
            explanationSheetViewModel.loadStudiedRecords(it.page + 1, toeicPart7ViewModel.studiedRecords)
            toeicPart7TestResultViewModel.expandSheet()
        },
        onBottomSheetChanged = { toeicPart7TestResultViewModel.setBottomSheetValue(it) },
        onExplanationSheetToggle = { isOpen ->
            if (isOpen) {
                // On opening, an impression log records the id of the question on the sheet's
                // current page and the current question unit's id (empty when null). The previous
                // id is empty on page 0. On page 3 it is questions[2].id.
                val selectedUnitState = toeicPart7ViewModel.uiState.currentQuestionUnitUiState
                val prevID = when (val page = explanationSheetViewModel.getUiState().currentPage) {
                    0 -> ""
                    else -> explanationSheetViewModel.getUiState().questions[page - 1].id
                }
                explanationSheetViewModel.sendImpLog(
                    prevID,
                    selectedUnitState?.id ?: "",
                    false,
                    toeicPart7ViewModel.sessionId
                )
            } else {
                // On closing, the close log is sent before the screen-time log.
                explanationSheetViewModel.sendLogClose()
                explanationSheetViewModel.sendLogScreenTime()
            }
        }
    )
}

/**
 * Apart from the sheet state and the log flag, everything comes from uiState and the callbacks.
 * The callbacks default to doing nothing, so a caller need pass only sheetContent and uiState.
 */
@ExperimentalMaterialApi
@Composable
private fun ToeicPart7TestResultScreenContent(
    uiState: ToeicPart7TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onDismiss: () -> Unit = {},
    onRetry: () -> Unit = {},
    onDismissRetry: () -> Unit = {},
    onShowExplanation: () -> Unit = {},
    onExplanationItemClick: (ToeicPart7TestResultItemUiState) -> Unit = {},
    onBottomSheetChanged: (BottomSheetValue) -> Unit = {},
    onExplanationSheetToggle: (Boolean) -> Unit = {}
) {
    // This is the last index, not the item count. Four items give 3, and an empty list gives -1.
    // Each row receives it together with its own index.
    val size = uiState.testResultItems.lastIndex
    // Every requested sheet change, including one from a drag, is forwarded to
    // onBottomSheetChanged and then approved by returning true. This keeps the ui state in step
    // with gestures.
    val sheetState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = {
                onBottomSheetChanged(it)
                true
            }
        )
    )
    // The flag stays false until the first question row is tapped, and nothing here sets it back.
    // Before that tap, opening the sheet through RootCell sends no toggle log. After it, every
    // open and close does.
    val shouldSendLog = remember { mutableStateOf(false) }

    // Moves the sheet to the value held in the ui state
    LaunchedEffect(uiState.bottomSheetValue) {
        // The effect restarts whenever the stored value changes. The isExpanded and isCollapsed
        // checks skip the animation when the sheet is already there, as after a drag that reported
        // itself through confirmStateChange.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (sheetState.bottomSheetState.isExpanded) {
                    sheetState.bottomSheetState.collapse()
                }
                // collapse() suspends until the animation ends, so the close log comes after the
                // sheet is down. The log is also sent when no animation was needed.
                if (shouldSendLog.value) {
                    onExplanationSheetToggle(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (sheetState.bottomSheetState.isCollapsed) {
                    sheetState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onExplanationSheetToggle(true)
                }
            }
        }
    }

    // A peek height of 0 hides the sheet completely while it is collapsed. The header's close
    // button is wired to onDismiss.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = sheetState,
        topBar = { ResultHeader(onDismiss) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
        content = {
            Column(Modifier) {
                // weight with fill = false lets the scrolling part use at most the height left
                // over, so the bottom bar below always stays on screen.
                Column(
                    Modifier
                        .fillMaxSize()
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState())
                ) {
                    ResultCard(
                        correctCount = uiState.questionCorrectCount,
                        questionCount = uiState.questionTotalCount,
                        resultMessage = uiState.questionResultMessage,
                        modifier = Modifier.padding(start = 20.dp, end = 20.dp)
                    )
                    Spacer(Modifier.height(16.dp))
                    // This opens the sheet without setting shouldSendLog, so on its own it
                    // triggers no toggle log.
                    RootCell(onClickRootCell = { onShowExplanation() })
                    Spacer(Modifier.height(16.dp))
                    Column(
                        Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, borderColor(), RoundedCornerShape(8.dp))
                    ) {
                        // A tap sets the flag before calling back. The Expanded effect that
                        // follows therefore sends the impression log, even on the very first tap.
                        uiState.testResultItems.forEachIndexed { index, questionUnitUiState ->
                            ToeicQuestion(
                                num = questionUnitUiState.questionNumber,
                                text = questionUnitUiState.sentence,
                                result = questionUnitUiState.testResultType,
                                index = index,
                                size = size,
                                onClick = {
                                    shouldSendLog.value = true
                                    onExplanationItemClick(questionUnitUiState)
                                }
                            )
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                    // first() and last() throw on an empty list, so the timing table and caption
                    // appear only when there are items.
                    if (uiState.testResultItems.isNotEmpty()) {
                        Column(
                            Modifier
                                .padding(start = 20.dp, end = 20.dp)
                                .border(1.dp, borderColor(), RoundedCornerShape(8.dp))
                        ) {
                            TimeLabelsHeader()
                            // The range runs from the first item's question number to the last
                            // item's, for example 147 to 150 for four items in list order.
                            QuestionRangeTimes(
                                firstQuestionNumber = uiState.testResultItems.first().questionNumber,
                                lastQuestionNumber = uiState.testResultItems.last().questionNumber,
                                answeredTime = uiState.answeredTime,
                                diffTime = uiState.diffTime,
                                isDiffFaster = uiState.isSolvedQuickly
                            )
                        }
                        Spacer(Modifier.height(16.dp))
                        Text(
                            text = uiState.caption,
                            modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                            color = subTextColor(),
                            fontSize = 12.sp
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
                // The wrong-only button is disabled when every question is correct, for example 4
                // of 4. The other button starts a full retry.
                ToeicBottomBar(
                    modifier = Modifier.fillMaxWidth(),
                    isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
                    onClickWrong = onDismissRetry,
                    onClickNext = onRetry
                )
            }
        }
    )
}

/**
 * Lays out a close button at the start and a bold title centred across the full width. onBack
 * receives the screen's dismiss action.
 */
@Composable
private fun ResultHeader(onBack: () -> Unit = {}) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        CloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onBack
        )
        Text(
            text = stringResource(R.string.test_result),
            modifier = Modifier.align(Alignment.Center),
            color = mainTextColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
