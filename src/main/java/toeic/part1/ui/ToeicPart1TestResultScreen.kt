/*
 * Shows a finished test's result: a score card, one row per question and a table of answer times,
 * with a bottom bar that starts a new attempt and a bottom sheet that opens a question's
 * explanation. The public composable gets activity-scoped view models, hands them to the private
 * stateless overload as callbacks, and handles back presses. The sheet's position is held in the
 * result view model's uiState.bottomSheetValue. User drags report into that value, and view-model
 * changes are pushed back to the scaffold by an effect. Retrying and continuing both load question
 * units first, then navigate to the test route and set up media on a later main-thread message.
 */
package toeic.part1.ui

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
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.textPrimary
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.prirovex.mikanandroid.ui.toeic.ToeicTestViewModel
import app.ixsanex.log.ExamScreen

/**
 * A close button sits at the start edge and the title is centred over the full width, so the title
 * stays centred whatever the button's size; onClose defaults to doing nothing.
 */
@Composable
private fun TestResultTopBar(onClose: () -> Unit = {}) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        CloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onClose
        )
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = stringResource(R.string.test_result),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = textPrimary()
        )
    }
}

@Composable
fun ToeicPart1TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String
) {
    // When the context is not an AppCompatActivity nothing is drawn. Passing the activity as owner
    // to hiltViewModel gives every caller using that activity the same view model instances.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val toeicTestViewModel: ToeicTestViewModel = hiltViewModel(activity)
    val toeicPart1ViewModel: ToeicPart1ViewModel = hiltViewModel(activity)
    // The Unit key runs startSession once each time this screen enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        toeicPart1ViewModel.startSession()
    }
    val toeicPart1TestResultViewModel: ToeicPart1TestResultViewModel = hiltViewModel(activity)
    val toeicPart1TestResultExplanationSheetViewModel: ToeicPart1TestResultExplanationSheetViewModel =
        hiltViewModel(activity)
    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyFinished()
    }
    // A back press while the sheet is expanded only collapses it. With the sheet collapsed, it
    // logs screen time and closes the activity.
    BackHandler {
        when (toeicPart1TestResultViewModel.uiState.bottomSheetValue) {
            BottomSheetValue.Expanded -> {
                toeicPart1TestResultViewModel.collapseBottomSheet()
            }
            BottomSheetValue.Collapsed -> {
                toeicPart1TestResultViewModel.sendLogScreenTime()
                activity.finish()
            }
        }
    }
    val toeicPart1TestResultUiState = toeicPart1TestResultViewModel.uiState
    // onDismissResult, wired to the top bar's close button, logs the close and screen time, stops
    // the player and finishes the activity. onFinishTest resets speed and media, clears the
    // session and regenerates its id before reloading question units.
    ToeicPart1TestResultScreen(
        uiState = toeicPart1TestResultUiState,
        sheetContent = {
            ToeicPart1TestResultExplanationSheet(
                bookName,
                chapterName
            )
        },
        onDismissResult = {
            toeicPart1TestResultViewModel.sendLogClickClose()
            toeicPart1TestResultViewModel.sendLogScreenTime()
            toeicTestViewModel.playerStop()
            activity.finish()
        },
        onFinishTest = {
            toeicTestViewModel.trackStudyStarted()
            toeicPart1TestResultViewModel.sendLogClickAction(true)
            toeicPart1ViewModel.resetSpeedAndMediaController()
            toeicPart1ViewModel.clearSession()
            toeicPart1ViewModel.regenerateSessionId()
            toeicTestViewModel.reloadQuestionUnits(
                {
                    // reloadQuestionUnits is given two callbacks; the first hands off to
                    // onRetryPressed.
                    onRetryPressed(
                        toeicPart1ViewModel = toeicPart1ViewModel,
                        toeicPart1TestResultViewModel = toeicPart1TestResultViewModel,
                        navController = navController
                    )
                },
                {
                    // The second callback closes the activity.
                    activity.finish()
                }
            )
        },
        onContinueTest = {
            toeicTestViewModel.trackStudyStarted()
            toeicPart1TestResultViewModel.sendLogClickAction(false)
            toeicPart1ViewModel.loadWrongQuestionUnits(
                {
                    // After the wrong question units are loaded, the continue path logs screen
                    // time and navigates to the Part 1 test route.
                    toeicPart1TestResultViewModel.sendLogScreenTime()
                    navController.navigate(ExamScreen.PART_1_TEST.routeName)
                    // post queues the player setup as a later main-looper message instead of
                    // running it inside this callback, so it runs after navigate has returned.
                    Handler(
                        Looper.getMainLooper()
                    ).post {
                        toeicPart1ViewModel.initializeMediaPlayer()
                    }
                }
            )
        },
        onShowExplanation = {
            toeicPart1ViewModel.pauseIfNeed()
        },
        onItemClick = {
            toeicPart1TestResultExplanationSheetViewModel.loadStudiedRecords(
                currentPage = it.page,
                studiedRecords = toeicPart1ViewModel.getStudiedRecords()
            )
            toeicPart1TestResultViewModel.expandBottomSheet()
        },
        onBottomSheetChange = {
            toeicPart1TestResultViewModel.updateBottomSheetValue(it)
        },
        onExplanationVisibilityChanged = { isVisible ->
            if (isVisible) {
                // Requires currentPage to be a valid index into questions; onItemClick sets the
                // page through loadStudiedRecords before it expands the sheet.
                val currentPage = toeicPart1TestResultExplanationSheetViewModel.getScreenState().currentPage
                val question = toeicPart1TestResultExplanationSheetViewModel.getScreenState().questions[currentPage]
                // The impression log sends an empty string when there is no current question unit,
                // always sends isCorrect as false, and uses the session id of the current attempt.
                toeicPart1TestResultExplanationSheetViewModel.sendImpLog(
                    question.id,
                    toeicPart1ViewModel.state.currentQuestionUnit?.id ?: "",
                    isCorrect = false,
                    sessionId = toeicPart1ViewModel.getSessionId()
                )
            } else {
                // A sheet that has been hidden logs its close and its own screen time.
                toeicPart1TestResultExplanationSheetViewModel.sendLogClose()
                toeicPart1TestResultExplanationSheetViewModel.sendLogScreenTime()
            }
        }
    )
}

/**
 * Used only by the retry path. After the full question units load, it logs result-screen time,
 * navigates to the test route, and then on a later message stops the old media before creating a
 * new player.
 */
private fun onRetryPressed(
    toeicPart1ViewModel: ToeicPart1ViewModel,
    toeicPart1TestResultViewModel: ToeicPart1TestResultViewModel,
    navController: NavController
) {
    toeicPart1ViewModel.loadQuestionUnits {
        toeicPart1TestResultViewModel.sendLogScreenTime()
        navController.navigate(ExamScreen.PART_1_TEST.routeName)
        Handler(Looper.getMainLooper()).post {
            toeicPart1ViewModel.stopMedia()
            toeicPart1ViewModel.initializeMediaPlayer()
        }
    }
}

/**
 * Holds no view model. Apart from the scaffold state and one log flag, it draws only what uiState
 * and the callbacks give it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToeicPart1TestResultScreen(
    uiState: ToeicPart1TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onDismissResult: () -> Unit = {},
    onFinishTest: () -> Unit = {},
    onContinueTest: () -> Unit = {},
    onShowExplanation: () -> Unit = {},
    onItemClick: (ToeicPart1TestResultItemUiState) -> Unit = {},
    onBottomSheetChange: (BottomSheetValue) -> Unit = {},
    onExplanationVisibilityChanged: (Boolean) -> Unit = {}
) {
    // confirmStateChange reports each proposed sheet value, including those from user drags, to
    // onBottomSheetChange and always returns true, so the gesture is never blocked.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            BottomSheetValue.Collapsed,
            confirmStateChange = {
                onBottomSheetChange(it)
                true
            }
        )
    )
    // Remembered across recompositions and false until a question row is clicked. This keeps the
    // initial Collapsed value on first composition from sending a visibility log.
    var shouldSendLogOnSheetVisible = remember { mutableStateOf(false) }
    // Keeps the bottom sheet in sync with the sheet value held by the ui state
    LaunchedEffect(uiState.bottomSheetValue) {
        // The effect restarts on every change of bottomSheetValue. expand and collapse are called
        // only when the scaffold is not already in that state, for example after a drag has moved
        // it and reported the value.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLogOnSheetVisible.value) {
                    onExplanationVisibilityChanged(true)
                }
            }
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                // This runs for every Collapsed value, including the first composition, whatever
                // the flag holds.
                onShowExplanation()
                if (shouldSendLogOnSheetVisible.value) {
                    onExplanationVisibilityChanged(false)
                }
            }
        }
    }
    // With a zero peek height the collapsed sheet is fully hidden, so it appears only when
    // expanded.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            TestResultTopBar(onDismissResult)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp
    ) {
        Column {
            // weight(1f, fill = false) lets the scrolling column take at most the height left
            // after ToeicBottomBar, so the bar stays on screen.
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
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp)
                )
                Spacer(Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, borderColor(), RoundedCornerShape(8.dp)),

                ) {
                    // Each row gets its index and lastIndex; with 5 items, size is 4, so the row
                    // at index 4 can tell it is last. A click sets the flag before onItemClick so
                    // the expand that follows is logged.
                    uiState.testResultItems.forEachIndexed { index, it ->
                        ToeicQuestion(
                            num = it.questionNumber,
                            image = it.imageUrl,
                            result = it.testResultType,
                            index = index,
                            size = uiState.testResultItems.lastIndex,
                            onClick = {
                                shouldSendLogOnSheetVisible.value = true
                                onItemClick(it)
                            })
                    }
                }
                Spacer(Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, borderColor(), RoundedCornerShape(8.dp)),

                    ) {
                    TimeLabelsHeader()
                    // The same items in the same order give the answer-time rows, so row n here
                    // and row n above describe the same question.
                    uiState.testResultItems.forEachIndexed { index, it ->
                        AnswerTimeRow(
                            it.questionNumber,
                            it.answeredTime,
                            it.diffTime,
                            it.isSolvedQuickly,
                            index,
                            uiState.testResultItems.lastIndex
                        )

                    }
                }
                Spacer(Modifier.height(16.dp))
            }
            // The flag is true unless every answer was correct. For example, 7 of 10 gives true
            // and 10 of 10 gives false.
            ToeicBottomBar(
                Modifier.fillMaxWidth(),
                uiState.questionCorrectCount != uiState.questionTotalCount,
                onContinueTest,
                onFinishTest
            )
        }
    }
}
