/*
 * Renders the result screen shown after an R4 quiz round, with a score card, a tappable list of
 * questions, a table of answer times and a bottom bar to retry wrong answers or move on.
 * R4TestResultScreen obtains four activity-scoped view models and turns user actions into calls on
 * them, while R4TestResultScreenContent only draws from the ui state and reports events through
 * callbacks. The explanation sheet's open or closed state lives in the result view model's ui
 * state: sheet gestures are written back into it, and a change in it moves the sheet. Tapping a
 * question loads that page into the sheet view model before the sheet is expanded.
 */
package app.ixsanex.r4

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
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as AnswerTimeHeader
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion as ToeicQuestionRow
import app.ixsanex.r4.R4ViewModel as QuizViewModel
import app.ixsanex.r4.R4TestResultExplanationSheetViewModel as ExplanationSheetViewModel
import app.ixsanex.r4.R4TestResultUiState as TestResultUiState
import app.ixsanex.r4.R4TestResultItemUiState as TestResultItemUiState

@Composable
fun R4TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity the composable returns before drawing anything.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as owner makes these view models live in the activity's store, so other
    // screens in the same activity that do the same get the same instances and their records and
    // session id.
    val ixsanexViewModel: IxsanexViewModel = hiltViewModel(activity)
    val quizViewModel: QuizViewModel = hiltViewModel(activity)
    val resultViewModel: TestResultViewModel = hiltViewModel(activity)
    val sheetViewModel: ExplanationSheetViewModel = hiltViewModel(activity)

    // The constant key makes this run once when the screen first enters composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        ixsanexViewModel.trackStudyFinished()
    }

    BackHandler {
        // Back first closes an open sheet; only with the sheet collapsed does it log screen time
        // and leave the activity.
        when (resultViewModel.uiState.bottomSheetValue) {
            BottomSheetValue.Expanded -> resultViewModel.collapseBottomSheet()
            BottomSheetValue.Collapsed -> {
                resultViewModel.sendLogScreenTime()
                activity.finish()
            }
        }
    }

    R4TestResultScreenContent(
        uiState = resultViewModel.uiState,
        sheetContent = {
            ChapterReportLink(bookName, chapterName)
        },
        onCloseClick = {
            resultViewModel.sendLogClickClose()
            resultViewModel.sendLogScreenTime()
            activity.finish()
        },
        onNextClick = {
            ixsanexViewModel.playerStop()
            resultViewModel.sendLogClickAction(true)

            quizViewModel.clearRecords()
            quizViewModel.regenerateSessionId()

            ixsanexViewModel.reloadQuestionUnits(
                onSuccess = {
                    quizViewModel.loadQuestionUnits {
                        // Logging and navigation wait until both the outer reload and the quiz
                        // view model's load have succeeded; if the reload fails the activity
                        // closes instead.
                        resultViewModel.sendLogScreenTime()
                        navController.navigate(IxsanexRoutes.R4.routeName)
                    }
                },
                onFailure = {
                    activity.finish()
                },
            )
        },
        onRetryClick = {
            ixsanexViewModel.playerStop()
            quizViewModel.loadWrongQuestionUnits {
                // Here the click action is logged after navigation, with false marking a retry
                // where the next button passes true.
                resultViewModel.sendLogScreenTime()
                navController.navigate(IxsanexRoutes.R4.routeName)
                resultViewModel.sendLogClickAction(false)
            }
        },
        onItemClick = { itemUiState ->
            sheetViewModel.loadQuestions(
                currentPage = itemUiState.page,
                studiedRecords = quizViewModel.getStudiedRecords(),
            )
            resultViewModel.expandBottomSheet()
        },
        onSheetStateChange = { bottomSheetValue ->
            resultViewModel.setBottomSheetValue(bottomSheetValue)
        },
        onExplanationToggled = { isExpanded ->
            if (isExpanded) {
                // The sheet's current page indexes its questions list, so the page has to be
                // within that list's range when the sheet opens.
                val questionId =
                    sheetViewModel.uiState.questions[sheetViewModel.uiState.currentPage].id
                sheetViewModel.sendImpLog(
                    questionId,
                    quizViewModel.getUiState().currentQuestionUnitUiState?.id ?: "",
                    false,
                    quizViewModel.getSessionId(),
                )
            } else {
                // Collapsing the sheet logs a close and the time spent on it.
                sheetViewModel.sendLogClose()
                sheetViewModel.sendLogScreenTime()
            }
        },
    )
}

@Composable
private fun R4TestResultScreenContent(
    uiState: TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onCloseClick: () -> Unit = { },
    onNextClick: () -> Unit = { },
    onRetryClick: () -> Unit = { },
    onItemClick: (TestResultItemUiState) -> Unit = { },
    onSheetStateChange: (BottomSheetValue) -> Unit = { },
    onExplanationToggled: (Boolean) -> Unit = { },
) {
    // Every row receives this last index as its size argument; for example, five items give 4.
    val lastIndex = uiState.testResultItems.lastIndex
    // confirmStateChange reports every requested change, whether from a drag or from the effect
    // below, and always returns true, so no change is refused and the ui state follows the user's
    // swipes.
    val sheetState =
        rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onSheetStateChange(bottomSheetValue)
                true
            },
        )
    val scaffoldState =
        rememberBottomSheetScaffoldState(
            bottomSheetState = sheetState,
        )
    // Stays false until the first question row is tapped, so the effect's first run on the initial
    // Collapsed value sends no close logs. Once set, it is never reset.
    val shouldSendLog = remember { mutableStateOf(false) }

    // Moves the sheet to the value held by the ui state
    LaunchedEffect(uiState.bottomSheetValue) {
        // Both branches animate only when the sheet is not already there, so a change that came
        // from the user's own drag is not animated again.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (sheetState.isExpanded) sheetState.collapse()
                if (shouldSendLog.value) onExplanationToggled(false)
            }

            BottomSheetValue.Expanded -> {
                if (sheetState.isCollapsed) sheetState.expand()
                if (shouldSendLog.value) onExplanationToggled(true)
            }
        }
    }

    // A peek height of zero hides the sheet completely while it is collapsed.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            ResultHeader(onCloseClick = onCloseClick)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight with fill false lets the scrolling area shrink to its content but never take
            // more than the height left over by the bottom bar, so the bar stays on screen.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .weight(1f, fill = false)
                        .verticalScroll(rememberScrollState()),
            ) {
                // Shows the counts and the message from the ui state; the padding keeps it aligned
                // with the bordered blocks below.
                ResultCard(
                    uiState.questionCorrectCount,
                    uiState.questionTotalCount,
                    uiState.questionResultMessage,
                    Modifier
                        .padding(
                            start = 20.dp,
                            end = 20.dp,
                        ),
                )
                Spacer(modifier = Modifier.height(16.dp))

                Column(
                    modifier =
                        Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                ) {
                    // Each row's click marks that sheet logs may now be sent and then hands its
                    // item to onItemClick.
                    uiState.testResultItems
                        .forEachIndexed { index, item ->
                            ToeicQuestionRow(
                                num = item.questionNumber,
                                text = item.sentence,
                                result = item.testResultType,
                                index = index,
                                size = lastIndex,
                                onClick = {
                                    shouldSendLog.value = true
                                    onItemClick(item)
                                },
                            )
                        }
                }
                Spacer(modifier = Modifier.height(16.dp))

                Column(
                    modifier =
                        Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                ) {
                    // The time table reads the same items as the question list, so the two stay
                    // row for row in the same order.
                    AnswerTimeHeader()
                    uiState.testResultItems
                        .forEachIndexed { index, item ->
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

                // The caption is read from the last item, so testResultItems must not be empty
                // when this composes.
                Text(
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    text = uiState.testResultItems
                        .last().caption,
                    color = SubTextColor,
                    fontSize = 12.sp,
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The retry button is enabled only when some answers were wrong; for example, 7 of 10
            // enables it and 10 of 10 disables it.
            ToeicBottomBar(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled =
                uiState.let { it.questionCorrectCount != it.questionTotalCount },
                onClickWrong = onRetryClick,
                onClickNext = onNextClick,
            )
        }
    }
}

/**
 * Overlays a close button at the start edge and a bold centered title in one full-width Box, so
 * the title stays centered whatever the button's width.
 */
@Composable
private fun ResultHeader(onCloseClick: () -> Unit = { }) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
    ) {
        ToeicCloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onCloseClick,
        )
        Text(
            text = stringResource(R.string.test_result),
            modifier = Modifier.align(Alignment.Center),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
