/*
 * Shows the result of a sentence exam as a score card, one row per answered item, a timing summary
 * and a bottom bar, with an explanation bottom sheet that opens over them. The entry composable
 * gets four activity-scoped view models and wraps their calls in plain lambdas, so the content
 * composable only reads ExamSentenceTestResultUiState and raises callbacks. The sheet's position
 * lives in that UI state. User drags are written back through onBottomSheetChanged, and a
 * LaunchedEffect moves the real sheet to match and then reports its visibility for logging. The
 * retry and wrong-only actions reset the exam view model, log the choice, load questions and
 * navigate to the sentence test route, while closing or a failed load finishes the activity.
 */
package exam.sentence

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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.mikan.mikanandroid.ui.exam.ExamScreenType
import link.mikan.mikanandroid.ui.exam.ExamViewModel
import link.mikan.mikanandroid.ui.exam.TestResultRank
import sound.SoundEffectType
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.RootCell
import app.ui.components.LifecycleEventEffect
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow as ResultTimeSummary
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ResultTimeSummaryHeader
import link.mikan.mikanandroid.compose.theme.BorderColor
import link.mikan.mikanandroid.compose.theme.PrimaryTextColor
import link.mikan.mikanandroid.compose.theme.SecondaryTextColor

/**
 * Wires the view models to the stateless content below; bookName and chapterName are used only to
 * build the sheet's ChapterScreen.
 */
@Composable
fun ExamSentenceTestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
    onPlaySoundEffect: (Int) -> Unit
) {
    // If the context is not an AppCompatActivity, nothing is drawn; the cast activity also serves
    // as the ViewModelStoreOwner for every hiltViewModel call below.
    val activity = LocalContext.current as? AppCompatActivity ?: return

    // Passing the activity scopes each view model to the activity rather than to the navigation
    // entry, so any screen that resolves them with the same activity shares the instance.
    val toeicTestViewModel: ExamViewModel = hiltViewModel(activity)
    val examSentenceViewModel: ExamSentenceViewModel = hiltViewModel(activity)
    val examSentenceTestResultViewModel: ExamSentenceTestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: ExamSentenceTestResultExplanationSheetViewModel = hiltViewModel(activity)
    val coroutineScope = rememberCoroutineScope()

    // Keyed on a constant, so this runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(true) {
        examSentenceTestResultViewModel.trackStudyFinished()
    }

    // While the sheet is open, back collapses it instead of leaving; see handleBackPress.
    BackHandler(enabled = true) {
        handleBackPress(examSentenceTestResultViewModel, activity)
    }

    // Only ON_STOP is acted on; every other lifecycle event is ignored.
    LifecycleEventEffect {
        if (it == Lifecycle.Event.ON_STOP) {
            explanationSheetViewModel.pauseIfNeeded()
        }
    }

    val state = examSentenceTestResultViewModel.uiState
    ExamSentenceTestResultScreenContent(
        state,
        sheetContent = { ChapterScreen(bookName, chapterName) },
        onCloseClick = { onCloseClick(examSentenceTestResultViewModel, activity) },
        onRetry = {
            onRestartTest(
                examSentenceViewModel,
                examSentenceTestResultViewModel,
                toeicTestViewModel,
                coroutineScope,
                navController,
                activity
            )
        },
        onNext = {
            onTestExit(
                examSentenceViewModel,
                examSentenceTestResultViewModel,
                navController
            )
        },
        onSkip = { onExplanationReset(explanationSheetViewModel, examSentenceViewModel, examSentenceTestResultViewModel) },
        onItemClick = { onExplanationItemClick(explanationSheetViewModel, examSentenceViewModel, examSentenceTestResultViewModel, it) },
        onSheetStateChange = { onBottomSheetChanged(examSentenceTestResultViewModel, it) },
        onSheetVisibility = { onExplanationToggled(explanationSheetViewModel, examSentenceViewModel, it) },
        onExplanationClose = { onExplanationDismissed(explanationSheetViewModel) },
        onSoundRequest = { onSoundEffectRequested(onPlaySoundEffect, examSentenceTestResultViewModel, it) }
    )
}

private typealias UiState = ExamSentenceTestResultUiState
private typealias ItemUiState = ExamSentenceTestResultItemUiState
private typealias Rank = TestResultRank

/**
 * Holds no state of its own except sheet and scroll state; every user action leaves through a
 * callback, so it can be driven by any UiState.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ExamSentenceTestResultScreenContent(
    uiState: UiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onCloseClick: () -> Unit = {},
    onRetry: () -> Unit = {},
    onNext: () -> Unit = {},
    onSkip: () -> Unit = {},
    onItemClick: (ItemUiState) -> Unit = {},
    onSheetStateChange: (BottomSheetValue) -> Unit = {},
    onSheetVisibility: (Boolean) -> Unit = {},
    onExplanationClose: () -> Unit = {},
    onSoundRequest: (Rank) -> Unit
) {
    // For an empty list this is -1; for five items it is 4, and each row receives its own index
    // 0..4 next to this value as size.
    val lastIndex = uiState.testResultItems.lastIndex
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { value ->
                onSheetStateChange(value)
                true
            }
        )
    )

    // Keyed on the sound value, so a new non-null rank plays once and null plays nothing;
    // onSoundEffectRequested then calls clearSelection on the view model.
    LaunchedEffect(uiState.testResultSound) {
        uiState.testResultSound?.let(onSoundRequest)
    }

    // Moves the sheet to the value held in the UI state before reporting its visibility.
    LaunchedEffect(uiState.bottomSheetValue) {
        // This also runs on first composition with the initial value. The isExpanded and
        // isCollapsed checks skip the animation when a drag has already put the sheet where the
        // state says, because that drag is what changed the value.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                onSheetVisibility(false)
                // Collapsing also calls pauseIfNeeded on the explanation sheet through
                // onExplanationDismissed.
                onExplanationClose()
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                onSheetVisibility(true)
            }
        }
    }

    // A peek height of 0 hides the sheet completely while it is collapsed, so it only appears when
    // the state effect above expands it.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = { examSentenceTestResultTopBar(onClick = onCloseClick) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp
    ) {
        Column {
            // The weight with fill = false gives the scrolling column only the height left over,
            // which keeps the bottom bar on screen under a long list.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                ResultCard(
                    uiState.questionCorrectCount,
                    uiState.questionTotalCount,
                    uiState.questionResultMessage,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Opens the explanation sheet without a chosen item, through onSkip and then
                // onExplanationReset.
                RootCell(onClickRootCell = onSkip)
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                ) {
                    uiState.testResultItems.forEachIndexed { index, item ->
                        val answerText = if (item.isBuntan) {
                            item.choiceTextEn ?: item.choiceTextJa
                        } else {
                            item.choiceTextEn ?: ""
                        }
                        ToeicQuestion(
                            num = item.questionNumber,
                            text = answerText,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = { onItemClick(item) }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // first() and last() below throw on an empty list, so the timing summary and
                // caption are shown only when there are items.
                if (uiState.testResultItems.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                    ) {
                        ResultTimeSummaryHeader()
                        ResultTimeSummary(
                            uiState.testResultItems.first().questionNumber + "〜" + uiState.testResultItems.last().questionNumber,
                            uiState.answeredTime,
                            uiState.diffTime,
                            uiState.isSolvedQuickly,
                            0,
                            0
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = uiState.caption,
                        modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                        color = SecondaryTextColor,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            ToeicBottomBar(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickWrong = onNext,
                onClickNext = onRetry
            )
        }
    }
}

/**
 * Reads the expanded state from the view model rather than from the sheet. Collapsing goes through
 * the view model so that the state effect both animates the sheet and logs the close.
 */
private fun handleBackPress(
    viewModel: ExamSentenceTestResultViewModel,
    activity: AppCompatActivity
) {
    val uiState = viewModel.uiState
    if (uiState.bottomSheetValue == BottomSheetValue.Expanded) {
        viewModel.collapseBottomSheet()
    } else {
        activity.finish()
    }
}

/**
 * Sets up the explanation at the tapped item's page with the studied records, then asks the view
 * model to expand. The state effect in the content does the real expand and sends the impression
 * log.
 */
private fun onExplanationItemClick(
    explanationSheetViewModel: ExamSentenceTestResultExplanationSheetViewModel,
    examSentenceViewModel: ExamSentenceViewModel,
    examSentenceTestResultViewModel: ExamSentenceTestResultViewModel,
    itemUiState: ItemUiState
) {
    explanationSheetViewModel.setup(itemUiState.page, examSentenceViewModel.studiedRecords)
    examSentenceTestResultViewModel.expandBottomSheet()
}

private fun onBottomSheetChanged(
    viewModel: ExamSentenceTestResultViewModel,
    bottomSheetValue: BottomSheetValue
) {
    viewModel.setBottomSheetValue(bottomSheetValue)
}

/**
 * Called by the state effect each time the sheet's state value settles, with true for expanded and
 * false for collapsed.
 */
private fun onExplanationToggled(
    explanationSheetViewModel: ExamSentenceTestResultExplanationSheetViewModel,
    examSentenceViewModel: ExamSentenceViewModel,
    expanded: Boolean
) {
    if (expanded) {
        val viewModelUiState = explanationSheetViewModel.sentenceTestState
        val page = viewModelUiState.currentPage
        // The previous unit id comes from the page before the current one, so page 2 logs
        // questions[1].id, while page 0 has no earlier question and logs an empty id.
        val previousQuestionUnitId = if (page == 0) {
            ""
        } else {
            viewModelUiState.questions[page - 1].id
        }
        explanationSheetViewModel.sendImpressionLog(
            previousQuestionUnitId,
            examSentenceViewModel.uiState.currentQuestion?.id ?: "",
            false,
            examSentenceViewModel.sessionId
        )
    } else {
        explanationSheetViewModel.sendLogClose()
    }
}

private fun onExplanationDismissed(
    explanationSheetViewModel: ExamSentenceTestResultExplanationSheetViewModel
) {
    explanationSheetViewModel.pauseIfNeeded()
}

/**
 * Maps each rank to a sound before playing it: NORMAL to BAD, WELL to GOOD and PERFECT to PERFECT.
 * clearSelection runs after the sound is requested.
 */
private fun onSoundEffectRequested(
    onPlaySoundEffect: (Int) -> Unit,
    viewModel: ExamSentenceTestResultViewModel,
    rank: Rank
) {
    onPlaySoundEffect(
        when (rank) {
            Rank.NORMAL -> SoundEffectType.BAD
            Rank.WELL -> SoundEffectType.GOOD
            Rank.PERFECT -> SoundEffectType.PERFECT
        }
    )
    viewModel.clearSelection()
}

/**
 * The click is logged before finish(), so the call is made while the activity is still alive.
 */
private fun onCloseClick(
    viewModel: ExamSentenceTestResultViewModel,
    activity: AppCompatActivity
) {
    viewModel.sendLogClickClose()
    activity.finish()
}

/**
 * Handles a full retry in order: it clears the started flag, tracks a new study start, logs the
 * click with startNext = true, and then loads question units. Navigation happens only in the
 * success callback.
 */
private fun onRestartTest(
    examSentenceViewModel: ExamSentenceViewModel,
    examSentenceTestResultViewModel: ExamSentenceTestResultViewModel,
    toeicTestViewModel: ExamViewModel,
    coroutineScope: CoroutineScope,
    navController: NavController,
    activity: AppCompatActivity
) {
    examSentenceViewModel.clearStarted()
    examSentenceTestResultViewModel.trackStudyStarted()
    examSentenceTestResultViewModel.sendLogClickAction(startNext = true)
    // The first lambda handles success and the second handles failure; a failure ends the activity
    // instead of staying on the result screen.
    toeicTestViewModel.loadQuestionUnits(
        {
            onTestUnitsLoaded(
                examSentenceViewModel = examSentenceViewModel,
                coroutineScope = coroutineScope,
                navController = navController,
                response = it
            )
        },
        { onTestLoadError(activity, it) }
    )
}

/**
 * Loads the question with true before navigating. Navigation is launched in the scope remembered
 * by the entry composable, and the response itself is not read here.
 */
private fun onTestUnitsLoaded(
    examSentenceViewModel: ExamSentenceViewModel,
    coroutineScope: CoroutineScope,
    navController: NavController,
    response: QuestionUnitsResponse
) {
    examSentenceViewModel.loadQuestion(true)
    coroutineScope.launch {
        navController.navigate(ExamScreenType.SENTENCE_TEST.routeName)
    }
}

private fun onTestLoadError(
    activity: AppCompatActivity,
    error: Throwable
) {
    activity.finish()
}

/**
 * Mirrors onRestartTest but logs startNext = false and loads only the wrong question units. It
 * navigates once that load reports completion, and it has no failure path of its own.
 */
private fun onTestExit(
    examSentenceViewModel: ExamSentenceViewModel,
    examSentenceTestResultViewModel: ExamSentenceTestResultViewModel,
    navController: NavController
) {
    examSentenceViewModel.clearStarted()
    examSentenceTestResultViewModel.trackStudyStarted()
    examSentenceTestResultViewModel.sendLogClickAction(startNext = false)
    examSentenceViewModel.loadWrongQuestionUnits {
        navigateToSentenceTest(navController)
    }
}

private fun navigateToSentenceTest(navController: NavController) {
    navController.navigate(ExamScreenType.SENTENCE_TEST.routeName)
}

/**
 * Same as onExplanationItemClick except that setup gets no page, so the sheet starts wherever
 * setup defaults to.
 */
private fun onExplanationReset(
    explanationSheetViewModel: ExamSentenceTestResultExplanationSheetViewModel,
    examSentenceViewModel: ExamSentenceViewModel,
    examSentenceTestResultViewModel: ExamSentenceTestResultViewModel
) {
    explanationSheetViewModel.setup(studiedRecords = examSentenceViewModel.studiedRecords)
    examSentenceTestResultViewModel.expandBottomSheet()
}

/**
 * Draws a close button on the left and the result title centred over the full width.
 */
@Composable
private fun examSentenceTestResultTopBar(
    onClick: () -> Unit = {}
) {
    // A Box lets the title stay centred on the whole bar whatever the close button's width,
    // instead of being pushed right as it would be in a Row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        ToeicCloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onClick
        )
        Text(
            text = stringResource(R.string.exam_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = PrimaryTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
