/*
 * Shows the result of an L6 test: a card with the correct and total counts, a per-question result
 * list, an answer-time table, a caption, and a bottom sheet whose content comes from
 * chapterResultScreen. L6TestResultScreen gets four activity-scoped view models and turns each
 * user action into calls on them. L6TestResultScreenContent only renders the state and reports
 * events through callbacks. The sheet's expanded or collapsed value is held in
 * L6TestResultViewModel's ui state: the screen writes it, and an effect in the content moves the
 * scaffold's sheet to match it.
 */
package ui.ixsanex.l6

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.captionColor
import link.prirovex.mikanandroid.compose.theme.titleColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar as ToeicNavButtons
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion as ToeicQuestionResultRow
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultCard
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeTableHeader
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow as ToeicTimeTableRow

@Composable
fun L6TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String
) {
    // Draws nothing when the context is not an AppCompatActivity. Each view model is requested
    // with the activity as owner, so any other screen that asks with the same activity gets the
    // same instance.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val ixsanexViewModel: IxsanexViewModel = hiltViewModel(activity)
    val l6ViewModel: L6ViewModel = hiltViewModel(activity)
    val l6TestResultViewModel: L6TestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: TestResultExplanationSheetViewModel = hiltViewModel(activity)

    // The constant key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        ixsanexViewModel.trackStudyFinished()
    }

    // While the sheet is expanded, back only collapses it. While it is collapsed, back logs screen
    // time and finishes the activity.
    BackHandler {
        when (l6TestResultViewModel.getUiState().bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                l6TestResultViewModel.sendLogScreenTime()
                activity.finish()
            }
            BottomSheetValue.Expanded -> l6TestResultViewModel.collapseBottomSheet()
        }
    }

    // The value read here drives the whole content, including the sheet position.
    val uiState = l6TestResultViewModel.getUiState()

    L6TestResultScreenContent(
        uiState = uiState,
        sheetContent = {
            chapterResultScreen(bookName, chapterName)
        },
        onNext = {
            l6TestResultViewModel.sendLogClickClose()
            l6TestResultViewModel.sendLogScreenTime()
            ixsanexViewModel.playerStop()
            activity.finish()
        },
        onSkip = {
            ixsanexViewModel.playerStop()
            l6TestResultViewModel.logClickAction(true)
            l6ViewModel.clearStudiedRecords()
            l6ViewModel.regenerateSessionId()

            ixsanexViewModel.reloadQuestionUnits({
                // This runs only when reloadQuestionUnits succeeds; its second callback finishes
                // the activity instead. By this point studied records are cleared and a new
                // session id exists, so the retried test starts fresh.
                l6ViewModel.loadQuestionUnits {
                    l6TestResultViewModel.sendLogScreenTime()
                    navController.navigate(IxsanexRoutes.L6.routeName)
                    // Posting to the main looper runs the media reset on a later main-thread
                    // message, after navigate has returned. The player is stopped before it is
                    // initialized again.
                    android.os.Handler(android.os.Looper.getMainLooper()).post {
                        l6ViewModel.stopMedia()
                        l6ViewModel.initializeMediaPlayer()
                    }
                }
            }, { activity.finish() })
        },
        onDismiss = {
            ixsanexViewModel.playerStop()
            l6ViewModel.loadWrongQuestionUnits {
                // This runs once the wrong question units are loaded. Unlike onSkip, studied
                // records and the session id are not cleared or regenerated here, and the player
                // is initialized without a stopMedia call first.
                l6TestResultViewModel.sendLogScreenTime()
                navController.navigate(IxsanexRoutes.L6.routeName)
                l6TestResultViewModel.logClickAction(false)
                android.os.Handler(android.os.Looper.getMainLooper()).post {
                    l6ViewModel.initializeMediaPlayer()
                }
            }
        },
        onItemClick = { itemUiState ->
            explanationSheetViewModel.updateStudiedRecords(itemUiState.page, l6ViewModel.studiedRecords)
            l6TestResultViewModel.expandBottomSheet()
        },
        onSheetChange = { bottomSheetValue ->
            l6TestResultViewModel.setBottomSheetValue(bottomSheetValue)
        },
        onBooleanChange = {
            if (it) {
                // Logs an impression for the question at the explanation state's current page.
                // When no current question unit exists, an empty string is sent as the unit id.
                val explanationState = explanationSheetViewModel.explanationState
                val questionId = explanationState.questions[explanationState.currentPage].id
                val studyUnit = l6ViewModel.uiState.getCurrentQuestionUnitUiState()
                explanationSheetViewModel.sendImpLog(
                    questionId,
                    studyUnit?.id ?: "",
                    false,
                    l6ViewModel.sessionId
                )
            } else {
                // A collapse after an item was opened logs the close and the screen time.
                explanationSheetViewModel.sendLogClose()
                explanationSheetViewModel.sendLogScreenTime()
            }
        }
    )
}

/**
 * This function holds no view models. Every action leaves through the callbacks, and the only
 * local state is the sheet state and shouldSendLog.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun L6TestResultScreenContent(
    uiState: L6TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onNext: () -> Unit = {},
    onSkip: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onItemClick: (L6TestResultItemUiState) -> Unit = {},
    onSheetChange: (BottomSheetValue) -> Unit = {},
    onBooleanChange: (Boolean) -> Unit = {}
) {
    // Each question row gets its index and this last index; for three items the last index is 2.
    val lastIndex = uiState.testResultItems.lastIndex
    // Each change the sheet state asks to confirm is reported to onSheetChange and always
    // accepted, so a swipe also updates the view model's value.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onSheetChange(bottomSheetValue)
                true
            }
        )
    )
    // Set once an item has been opened, so sheet visibility changes are logged only after that
    val shouldSendLog = remember { mutableStateOf(false) }
    // The effect restarts whenever the view model's sheet value changes. The isExpanded and
    // isCollapsed checks skip the animation when a swipe has already put the sheet there. Before
    // any item is tapped, shouldSendLog is false, so the first Collapsed run logs nothing.
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                if (shouldSendLog.value) {
                    onBooleanChange(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onBooleanChange(true)
                }
            }
        }
    }
    // A peek height of 0 hides the sheet completely while it is collapsed.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = { L6TestResultTopBar(onNext) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp
    ) {
        Column {
            // weight(1f, fill = false) lets the scrolling column take at most the height left
            // over, so ToeicNavButtons always stays below it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                ToeicResultCard(
                    uiState.questionCorrectCount,
                    uiState.questionTotalCount,
                    uiState.questionResultMessage,
                    Modifier.padding(start = 20.dp, end = 20.dp)
                )
                Spacer(modifier = Modifier.size(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, borderColor(), RoundedCornerShape(8.dp))
                ) {
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestionResultRow(
                            item.questionNumber,
                            item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                        ) {
                                // The flag is set before onItemClick. The Expanded run that
                                // follows expandBottomSheet therefore sends the impression log.
                                shouldSendLog.value = true
                                onItemClick(item)
                        }
                    }
                }
                Spacer(modifier = Modifier.size(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, borderColor(), RoundedCornerShape(8.dp))
                ) {
                    ToeicTimeTableHeader()
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicTimeTableRow(
                            item.questionNumber,
                            item.answeredTime,
                            item.diffTime,
                            item.isSolvedQuickly,
                            index,
                            uiState.testResultItems.lastIndex
                        )
                    }
                }
                Spacer(modifier = Modifier.size(16.dp))
                // This needs at least one result item, because last() throws on an empty list.
                Text(
                    text = uiState.testResultItems.last().caption,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    color = captionColor(),
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.size(16.dp))
            }
            // The flag is true whenever any answer was wrong: 7 of 10 gives true, 10 of 10 gives
            // false. onDismiss and onSkip are passed by position, in that order.
            ToeicNavButtons(
                Modifier.fillMaxWidth(),
                uiState.questionCorrectCount != uiState.questionTotalCount,
                onDismiss,
                onSkip
            )
        }
    }
}

@Composable
private fun L6TestResultTopBar(
    onCloseClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        // The close action is the onNext passed in from L6TestResultScreen, which logs, stops the
        // player and finishes the activity.
        ToeicCloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onCloseClick
        )
        Text(
            text = stringResource(ResourceIds.resultTitle),
            modifier = Modifier.align(Alignment.Center),
            color = titleColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
