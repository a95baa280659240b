/*
 * Shows the outcome of an L3 test: a score card, a tappable list of questions, a table of answer
 * times and a bottom sheet of explanations, with the actions under it. `L3TestResultScreen` gets
 * four view models tied to the activity and reads the result ui state from `TestResultViewModel`.
 * The sheet position lives in that ui state. `L3TestResultScreenContent` moves the scaffold sheet
 * to match it, and sends drags made by the user back through `onSheetValueChange`. The retry and
 * wrong-only actions reload question units first, then navigate to the L3 route, then start the
 * media player in a posted message.
 */
package ui.ixsanex.l3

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
import link.prirovex.mikanandroid.compose.theme.TextPrimary
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ResultTableHeader
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow as ResultTableRow
import ui.ixsanex.l3.L3TestResultUiState as TestResultUiState
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion

/**
 * Connects the stateless content to the view models and maps each button, tap and sheet change to
 * their calls, in the order those calls need.
 */
@Composable
fun L3TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String
) {
    // Without an `AppCompatActivity` the screen draws nothing. The activity is needed both as the
    // view model owner and for `finish()`.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as the owner makes each `hiltViewModel` call return the instance held
    // in the activity's store. Other destinations that pass the same owner share that instance.
    val ixsanexViewModel = hiltViewModel<IxsanexViewModel>(activity)
    val l3ViewModel = hiltViewModel<L3ViewModel>(activity)
    val l3TestResultViewModel = hiltViewModel<TestResultViewModel>(activity)
    val explanationSheetViewModel = hiltViewModel<TestResultExplanationViewModel>(activity)

    // The key is the constant `true`, so this runs once when the screen enters composition, not on
    // each recomposition.
    LaunchedEffect(true) {
        ixsanexViewModel.trackStudyFinished()
    }
    // Back with the sheet open only collapses it. Back with the sheet closed also ends the
    // activity.
    BackHandler {
        when (l3TestResultViewModel.getUiState().bottomSheetValue) {
            BottomSheetValue.Expanded -> {
                l3TestResultViewModel.collapseSheet()
            }

            BottomSheetValue.Collapsed -> {
                l3TestResultViewModel.collapseSheet()
                activity.finish()
            }
        }
    }
    val uiState = l3TestResultViewModel.getUiState()
    L3TestResultScreenContent(
        uiState = uiState,
        sheetContent = {
            ExplanationSheet(
                bookName = bookName,
                chapterName = chapterName
            )
        },
        onFirstAction = {
            l3TestResultViewModel.sendLogClickClose()
            l3TestResultViewModel.collapseSheet()
            ixsanexViewModel.playerStop()
            activity.finish()
        },
        onSecondAction = {
            ixsanexViewModel.playerStop()
            l3TestResultViewModel.sendLogClickAction(true)
            l3ViewModel.sendLogTestResult()
            l3ViewModel.resetSession()
            l3ViewModel.resetLoadingState()
            ixsanexViewModel.reloadQuestionUnits(
                onSuccess = {
                    l3ViewModel.loadQuestionUnits {
                        // This runs only after both `reloadQuestionUnits` and `loadQuestionUnits`
                        // succeed. The sheet is collapsed in the ui state before leaving for the
                        // L3 route.
                        l3TestResultViewModel.collapseSheet()
                        navController.navigate(
                            IxsanexRoutes.L3.routeName
                        )
                        // The post puts these calls in a later main-looper message instead of
                        // running them inline, so they come after `navigate` and the rest of this
                        // callback have returned.
                        Handler(Looper.getMainLooper())
                            .post {
                                // Only the retry path gets a fresh session id. The wrong-only path
                                // below keeps `sessionId` as it is.
                                l3ViewModel.regenerateSessionId()
                                l3ViewModel.initializeMediaPlayer()
                            }
                    }
                },
                onFailure = {
                    activity.finish()
                }
            )
        },
        onThirdAction = {
            ixsanexViewModel.playerStop()
            l3TestResultViewModel.sendLogClickAction(false)
            l3ViewModel.loadWrongQuestionUnits {
                l3TestResultViewModel.collapseSheet()
                navController.navigate(
                    IxsanexRoutes.L3.routeName
                )
                Handler(Looper.getMainLooper())
                    .post {
                        l3ViewModel.initializeMediaPlayer()
                    }
            }
        },
        onFourthAction = {
            l3ViewModel.markTestEnded()
        },
        onItemClick = { itemUiState ->
            explanationSheetViewModel.loadStudiedQuestions(
                currentPage = itemUiState.page,
                studiedRecords = l3ViewModel.studiedRecords
            )
            l3TestResultViewModel.expandSheet()
        },
        onSheetValueChange = { bottomSheetValue ->
            l3TestResultViewModel.setBottomSheetValue(bottomSheetValue)
        },
        onSheetVisibilityChange = {
            if (it) {
                // The question id is read by `currentPage` from the explanation state that
                // `loadStudiedQuestions` filled on the tap. If no question unit is current, `""`
                // is sent as the unit id.
                explanationSheetViewModel.sendImpLog(
                    explanationSheetViewModel.questionUnitUiState.questions[explanationSheetViewModel.questionUnitUiState.currentPage].id,
                    l3ViewModel.questionUiState.currentQuestionUnitUiState?.id ?: "",
                    false,
                    l3ViewModel.sessionId
                )
            } else {
                // When the sheet hides, closing is logged and playback is paused.
                explanationSheetViewModel.sendLogClose()
                explanationSheetViewModel.pauseIfNeeded()
            }
        }
    )
}

/**
 * Holds no state of its own apart from the sheet and scaffold state. Everything it shows comes
 * from `uiState`, and every user action is passed up through a callback.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun L3TestResultScreenContent(
    uiState: TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onFirstAction: () -> Unit = {},
    onSecondAction: () -> Unit = {},
    onThirdAction: () -> Unit = {},
    onFourthAction: () -> Unit = {},
    onItemClick: (L3TestResultItemUiState) -> Unit = {},
    onSheetValueChange: (BottomSheetValue) -> Unit = {},
    onSheetVisibilityChange: (Boolean) -> Unit = {}
) {
    // For an empty result list this is -1.
    val lastIndex = uiState.testResultItems.lastIndex
    // The confirm lambda returns `true`, so every change is accepted. Each change is also
    // forwarded to the view model. Because of that, a drag that dismisses the sheet updates
    // `uiState.bottomSheetValue`, and the effect below runs again.
    val sheetState = rememberBottomSheetState(BottomSheetValue.Collapsed) { bottomSheetValue ->
        onSheetValueChange(bottomSheetValue)
        true
    }
    val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = sheetState)
    // Becomes true once an item was tapped; sheet visibility is only reported after that
    val shouldSendLog = remember { mutableStateOf(false) }

    // Moves the sheet to the value held in the ui state
    LaunchedEffect(uiState.bottomSheetValue) {
        // Example: tapping an item sets `shouldSendLog`, and then `expandSheet` makes the value
        // `Expanded`. The sheet opens and `true` is reported. A later back press makes it
        // `Collapsed`. The sheet closes, `onFourthAction` runs and `false` is reported. The effect
        // also runs on first composition, so an initial `Collapsed` value calls `onFourthAction`
        // once, with no visibility report.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                // The state is checked first so that a sheet the user has already dragged shut is
                // not collapsed a second time.
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                onFourthAction()
                if (shouldSendLog.value) {
                    onSheetVisibilityChange(false)
                }
            }

            BottomSheetValue.Expanded -> {
                // The same check in reverse: expand is only called from the collapsed position.
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onSheetVisibilityChange(true)
                }
            }
        }
    }
    // A peek height of 0 hides the collapsed sheet completely. The top bar holds the close action.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            L3TestResultActionRow(onClick = onFirstAction)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp
    ) {
        Column {
            // `weight(1f, fill = false)` limits the scrolling column to the height that is left,
            // so the bottom bar below it stays on screen when the list is long.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                ResultCard(
                    correctCount = uiState.questionCorrectCount,
                    questionCount = uiState.questionTotalCount,
                    resultMessage = uiState.questionResultMessage,
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                ) {
                    // Each item gets its position and the list's last index.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            num = item.questionNumber,
                            image = item.imageUrl,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex
                        ) {
                            // The flag is set before the click is handled. Sheet visibility is
                            // reported only from the first item tap onward.
                            shouldSendLog.value = true
                            onItemClick(item)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                ) {
                    ResultTableHeader()
                    // The table repeats the same items, one row per question, using their answer
                    // time, time difference and quick-solve flag.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ResultTableRow(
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
            // The wrong-only button is disabled when every answer is correct. For example, 5 of 5
            // disables it and 3 of 5 enables it. With 0 of 0 it is disabled as well.
            ToeicBottomBar(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickWrong = onThirdAction,
                onClickNext = onSecondAction
            )
        }
    }
}

/**
 * Draws the top bar: the close button sits at the start and the bold title is centered across the
 * full width.
 */
@Composable
private fun L3TestResultActionRow(onClick: () -> Unit = {}) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        CloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onClick
        )
        Text(
            text = stringResource(R.string.test_result),
            modifier = Modifier.align(Alignment.Center),
            color = TextPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
