/*
 * Shows the result of an R5 test: a score header, one row per answered question, a timing table
 * and retry buttons, with an explanation bottom sheet that opens over them. The public
 * R5TestResultScreen wires activity-scoped view models into the stateless
 * R5TestResultScreenContent through callbacks, so every click becomes a view-model call or a
 * navigation. The sheet's open or closed value lives in R5TestResultViewModel: user gestures
 * report changes to it, and a LaunchedEffect moves the real sheet to match whatever value it
 * holds. Visibility logging goes through onSheetVisibilityChange, and only after the sheet has
 * first been opened from a result row.
 */
package app.r5result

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
import link.prirovex.mikanandroid.compose.theme.BorderGray
import link.prirovex.mikanandroid.compose.theme.TextPrimary
import link.prirovex.mikanandroid.compose.theme.TextSecondary
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion as ResultItemRow
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar as RetryButtons
import link.mikan.mikanandroid.ui.toeic.ResultCard as ScoreHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicExplanationButton as ShowExplanationButton
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes as TimeRows
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as TimeRowsHeader

@Composable
fun R5TestResultScreen(navController: NavController, bookName: String, chapterName: String) {
    // Without an AppCompatActivity host the function returns early and draws nothing, because
    // every view model below and every finish() call needs that activity.
    val activity = LocalContext.current as? AppCompatActivity ?: return

    // Scoping to the activity rather than the navigation entry lets this screen read state left by
    // the question screen, such as r5ViewModel.studiedRecords and sessionId.
    val ixsanexViewModel: IxsanexViewModel = hiltViewModel(activity)
    val r5ViewModel: R5ViewModel = hiltViewModel(activity)
    val r5TestResultViewModel: R5TestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: TestResultExplanationSheetViewModel = hiltViewModel(activity)

    // The constant key runs this once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        ixsanexViewModel.trackStudyFinished()
    }

    // Back closes the explanation sheet first, then leaves the screen
    BackHandler {
        // The state is read when Back is pressed, so the branch always follows the view model's
        // latest sheet value.
        when (r5TestResultViewModel.getState().bottomSheetValue) {
            BottomSheetValue.Expanded -> r5TestResultViewModel.collapseSheet()
            BottomSheetValue.Collapsed -> {
                // Screen time is logged before finish(), while the activity still exists.
                r5TestResultViewModel.sendLogScreenTime()
                activity.finish()
            }
        }
    }

    R5TestResultScreenContent(
        uiState = r5TestResultViewModel.getState(),
        sheetContent = {
            bookChapterHeader(bookName, chapterName)
        },
        onClickClose = {
            r5TestResultViewModel.sendLogClickClose()
            r5TestResultViewModel.sendLogScreenTime()
            activity.finish()
        },
        onClickRetryAll = {
            ixsanexViewModel.playerStop()
            r5TestResultViewModel.sendLogClickAction(true)
            ixsanexViewModel.reloadQuestionUnits(
                {
                    // The first lambda reloads questions from the start and navigates back to R5.
                    // The second lambda closes the activity instead of navigating.
                    r5ViewModel.loadQuestion(true)
                    r5TestResultViewModel.sendLogScreenTime()
                    navController.navigate(IxsanexRoutes.R5.routeName)
                },
                {
                    activity.finish()
                },
            )
        },
        onClickRetryIncorrect = {
            ixsanexViewModel.playerStop()
            r5TestResultViewModel.sendLogClickAction(false)
            r5ViewModel.loadWrongQuestionUnits {
                // Navigation waits for this callback, so the R5 screen opens only after the wrong
                // question units have been loaded.
                r5TestResultViewModel.sendLogScreenTime()
                navController.navigate(IxsanexRoutes.R5.routeName)
            }
        },
        onClickShowExplanation = {
            explanationSheetViewModel.loadStudiedRecords(studiedRecords = r5ViewModel.studiedRecords)
            r5TestResultViewModel.expandSheet()
        },
        onClickItem = { itemUiState ->
            explanationSheetViewModel.loadStudiedRecords(itemUiState.page, r5ViewModel.studiedRecords)
            r5TestResultViewModel.expandSheet()
        },
        onSheetValueChange = { bottomSheetValue ->
            r5TestResultViewModel.setBottomSheetValue(bottomSheetValue)
        },
        onSheetVisibilityChange = { isVisible ->
            if (isVisible) {
                // Pages are offset by one from questions: page 0 sends an empty id, and page 3
                // uses questions[2].
                val currentPage = explanationSheetViewModel.uiState.currentPage
                val id = if (currentPage == 0) "" else explanationSheetViewModel.uiState.questions[currentPage - 1].id
                explanationSheetViewModel.sendImpressionLog(
                    id,
                    r5ViewModel.uiState.currentQuestionUnit?.id ?: "",
                    false,
                    r5ViewModel.sessionId,
                )
            } else {
                // On hide, the close log is sent before the screen-time log for the sheet.
                explanationSheetViewModel.sendCloseLog()
                explanationSheetViewModel.sendScreenTimeLog()
            }
        },
    )
}

/**
 * Holds no business state of its own. It renders uiState, reports events through the lambdas, and
 * keeps the Material sheet in step with uiState.bottomSheetValue.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun R5TestResultScreenContent(
    uiState: R5TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onClickClose: () -> Unit = {},
    onClickRetryAll: () -> Unit = {},
    onClickRetryIncorrect: () -> Unit = {},
    onClickShowExplanation: () -> Unit = {},
    onClickItem: (R5TestResultItemUiState) -> Unit = {},
    onSheetValueChange: (BottomSheetValue) -> Unit = {},
    onSheetVisibilityChange: (Boolean) -> Unit = {},
) {
    // Rows get the last index rather than the count: five items give 4, and an empty list gives
    // -1.
    val lastIndex = uiState.testResultItems.lastIndex
    // confirmStateChange forwards each sheet state change it is asked about to the view model and
    // always returns true, so user swipes are never blocked and are recorded.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onSheetValueChange(bottomSheetValue)
                true
            },
        ),
    )
    // Visibility logs are only sent once the sheet was opened from an item
    val shouldSendLog = remember { mutableStateOf(false) }

    // Runs again each time the view model's sheet value changes. The isExpanded and isCollapsed
    // checks skip the animation when a swipe has already put the sheet where the new value points.
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                // Because shouldSendLog starts false, the first run at composition sends no log.
                // Once a row click sets it, it stays true, so later open and close events from any
                // source are logged.
                if (shouldSendLog.value) {
                    onSheetVisibilityChange(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onSheetVisibilityChange(true)
                }
            }
        }
    }

    // A peek height of 0 hides the sheet completely when it is collapsed.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            R5TestResultTopBar(onClickClose)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight(1f, false) lets the scrolling area take at most the space that is left
            // without forcing it to fill that space, so the retry buttons stay below it and in
            // view.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, false)
                    .verticalScroll(rememberScrollState()),
            ) {
                ScoreHeader(
                    uiState.questionCorrectCount,
                    uiState.questionTotalCount,
                    uiState.questionResultMessage,
                    Modifier.padding(start = 20.dp, end = 20.dp),
                )
                Spacer(Modifier.height(16.dp))
                ShowExplanationButton(onClick = { onClickShowExplanation() })
                Spacer(Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderGray, RoundedCornerShape(8.dp)),
                ) {
                    // Each row gets its position, and a click on it arms visibility logging before
                    // the sheet is asked to open. The effect above therefore already sees
                    // shouldSendLog as true.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ResultItemRow(
                            item.questionNumber,
                            item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog.value = true
                                onClickItem(item)
                            },
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                // The timing table calls first() and last(), which throw on an empty list, so the
                // whole section is skipped when there are no results.
                if (uiState.testResultItems.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderGray, RoundedCornerShape(8.dp)),
                    ) {
                        TimeRowsHeader()
                        // The question range runs from the first row's number to the last row's
                        // number, in list order.
                        TimeRows(
                            uiState.testResultItems.first().questionNumber,
                            uiState.testResultItems.last().questionNumber,
                            uiState.answeredTime,
                            uiState.diffTime,
                            uiState.isSolvedQuickly,
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(
                        uiState.caption,
                        Modifier.padding(start = 20.dp, end = 20.dp),
                        color = TextSecondary,
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.height(16.dp))
                }
            }
            // The flag is true only when some answers were wrong: 7 of 10 gives true, and 10 of 10
            // gives false.
            RetryButtons(
                Modifier.fillMaxWidth(),
                uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickRetryIncorrect,
                onClickRetryAll,
            )
        }
    }
}

/**
 * The Box stacks its children, so the title is centered across the full width no matter how wide
 * the close button is.
 */
@Composable
private fun R5TestResultTopBar(onClickClose: () -> Unit = {}) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
    ) {
        CloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClickClose,
        )
        Text(
            stringResource(R.string.test_result),
            Modifier.align(Alignment.Center),
            color = TextPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
