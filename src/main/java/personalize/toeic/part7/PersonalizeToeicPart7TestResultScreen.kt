/*
 * Shows the outcome of a finished Part 7 test: a score card, one row per question that opens an
 * explanation bottom sheet, a timing table and a bar to go on to the next part or retry wrong
 * answers. The screen composable gets four activity-scoped view models and hands their calls to
 * the stateless ScreenContent as callbacks. Whether the sheet is open is held in the result view
 * model's UI state; ScreenContent moves the real sheet to match that value and reports user drags
 * back into it. Before the activity finishes or navigation happens, most paths call
 * onBottomSheetDragEnded first.
 */
package personalize.toeic.part7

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
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestViewModel
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.RootCell
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes as ToeicTimeRows
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeRowsHeader
import util.normalizeId

@Composable
internal fun PersonalizeToeicPart7TestResultScreen(
    navController: NavController,
    hideRetry: Boolean,
) {
// Nothing is drawn when the context is not an AppCompatActivity. The view models below are scoped
// to the activity, so the same instances outlive this destination and serve any composable in the
// activity that asks for them.
val activity: AppCompatActivity = LocalContext.current as? AppCompatActivity ?: return

    val toeicTestViewModel: PersonalizeToeicTestViewModel = hiltViewModel(activity)
    val toeicPart7ViewModel: PersonalizeToeicPart7ViewModel = hiltViewModel(activity)
    val toeicPart7TestResultViewModel: PersonalizeToeicPart7TestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: PersonalizeToeicPart7TestResultExplanationSheetViewModel = hiltViewModel(activity)

    // Keyed on a constant, so the tracking call runs once when the screen enters composition and
    // is not repeated on recomposition.
    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyFinished()
    }

    // Back collapses an open sheet, otherwise leaves the screen.
    BackHandler {
        onSheetStateChanged(toeicPart7TestResultViewModel, activity)
    }

    val uiState = toeicPart7TestResultViewModel.getUiState()

    ScreenContent(
        uiState = uiState,
        hideRetry = hideRetry,
        sheetContent = { Part7ResultDetailScreen() },
        onResultDismissed = { onResultDismissed(toeicPart7TestResultViewModel, activity) },
        onResultNextPart = {
            onResultNextPart(toeicTestViewModel, toeicPart7TestResultViewModel, toeicPart7ViewModel, navController, activity)
        },
        onResultRetry = {
            onResultRetry(toeicTestViewModel, toeicPart7TestResultViewModel, toeicPart7ViewModel, navController)
        },
        onExplanationSheetOpened = {
            onExplanationSheetOpened(explanationSheetViewModel, toeicPart7ViewModel, toeicPart7TestResultViewModel)
        },
        onExplanationItemClicked = { itemUiState ->
            onExplanationItemClicked(explanationSheetViewModel, toeicPart7ViewModel, toeicPart7TestResultViewModel, itemUiState)
        },
        onSheetValueChanged = { bottomSheetValue ->
            onSheetValueChanged(toeicPart7TestResultViewModel, bottomSheetValue)
        },
        onSendLog = {},
    )
}

/**
 * Decides from the sheet value stored in the view model, not from the scaffold's live state. The
 * when covers both BottomSheetValue cases: Expanded only collapses and stays on the screen, while
 * Collapsed reports the drag end and then finishes the activity.
 */
private fun onSheetStateChanged(
    toeicPart7TestResultViewModel: PersonalizeToeicPart7TestResultViewModel,
    activity: AppCompatActivity,
) {
    when (toeicPart7TestResultViewModel.getUiState().bottomSheetValue) {
        BottomSheetValue.Expanded -> toeicPart7TestResultViewModel.collapseBottomSheet()
        BottomSheetValue.Collapsed -> {
            toeicPart7TestResultViewModel.onBottomSheetDragEnded()
            activity.finish()
        }
    }
}

/**
 * Loads explanation records for the tapped item's page from the Part 7 units, then requests
 * expansion. Expansion goes through the UI state, so the LaunchedEffect in ScreenContent performs
 * the actual sheet animation.
 */
private fun onExplanationItemClicked(
    explanationSheetViewModel: PersonalizeToeicPart7TestResultExplanationSheetViewModel,
    toeicPart7ViewModel: PersonalizeToeicPart7ViewModel,
    toeicPart7TestResultViewModel: PersonalizeToeicPart7TestResultViewModel,
    itemUiState: PersonalizeToeicPart7TestResultItemUiState,
) {
    explanationSheetViewModel.loadStudiedRecords(itemUiState.page, toeicPart7ViewModel.units)
    toeicPart7TestResultViewModel.expandBottomSheet()
}

/**
 * Copies each sheet value the scaffold is about to take into the view model. This keeps the back
 * handler and the effect in ScreenContent in step with sheets the user drags by hand.
 */
private fun onSheetValueChanged(
    toeicPart7TestResultViewModel: PersonalizeToeicPart7TestResultViewModel,
    bottomSheetValue: BottomSheetValue,
) {
    toeicPart7TestResultViewModel.setBottomSheetValue(bottomSheetValue)
}

/**
 * The close button reports a drag start and a drag end back to back, then ends the activity.
 */
private fun onResultDismissed(
    toeicPart7TestResultViewModel: PersonalizeToeicPart7TestResultViewModel,
    activity: AppCompatActivity,
) {
    toeicPart7TestResultViewModel.onBottomSheetDragStarted()
    toeicPart7TestResultViewModel.onBottomSheetDragEnded()
    activity.finish()
}

private fun onResultNextPart(
    toeicTestViewModel: PersonalizeToeicTestViewModel,
    toeicPart7TestResultViewModel: PersonalizeToeicPart7TestResultViewModel,
    toeicPart7ViewModel: PersonalizeToeicPart7ViewModel,
    navController: NavController,
    activity: AppCompatActivity,
) {
    toeicTestViewModel.trackStudyStarted()
    toeicPart7TestResultViewModel.onBottomSheetVisibilityChanged(true)
    // The second argument receives the loaded units. activity::finish is passed as the last
    // callback, so that outcome also ends the activity.
    toeicPart7ViewModel.loadQuestion(
        true,
        { questionUnits ->
            if (questionUnits.isEmpty()) {
                // With no units there is nothing to continue to, so the activity ends. The
                // labelled return leaves only this lambda.
                activity.finish()
                return@loadQuestion
            }

            // Only the first unit decides the next part. A null normalized id falls back to an
            // empty string.
            val categoryId = questionUnits
                .first()
                .questionType
                .id
                .normalizeId ?: ""
            val selectedPart = ToeicPart.findByStartScreenId(categoryId)

            toeicPart7TestResultViewModel.onBottomSheetDragEnded()
            // When no part matches the id, nothing navigates and the user stays on this result
            // screen.
            if (selectedPart != null) {
                navController.navigate(selectedPart.routeName)
            }
        },
        activity::finish,
    )
}

/**
 * Retry hides the sheet rather than showing it, loads only the wrongly answered units and then
 * reopens the Part 7 test route.
 */
private fun onResultRetry(
    toeicTestViewModel: PersonalizeToeicTestViewModel,
    toeicPart7TestResultViewModel: PersonalizeToeicPart7TestResultViewModel,
    toeicPart7ViewModel: PersonalizeToeicPart7ViewModel,
    navController: NavController,
) {
    toeicTestViewModel.trackStudyStarted()
    toeicPart7TestResultViewModel.onBottomSheetVisibilityChanged(false)
    toeicPart7ViewModel.loadWrongQuestionUnits {
        toeicPart7TestResultViewModel.onBottomSheetDragEnded()
        navController.navigate(ToeicPart.PART_7_TEST.routeName)
    }
}

/**
 * Same flow as an item click, but the page argument is left out, so its default applies and
 * records for the whole unit list are loaded.
 */
private fun onExplanationSheetOpened(
    explanationSheetViewModel: PersonalizeToeicPart7TestResultExplanationSheetViewModel,
    toeicPart7ViewModel: PersonalizeToeicPart7ViewModel,
    toeicPart7TestResultViewModel: PersonalizeToeicPart7TestResultViewModel,
) {
    explanationSheetViewModel.loadStudiedRecords(
        studiedRecords = toeicPart7ViewModel.units,
    )
    toeicPart7TestResultViewModel.expandBottomSheet()
}

@Composable
private fun ScreenContent(
    uiState: PersonalizeToeicPart7TestResultUiState,
    hideRetry: Boolean,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onResultDismissed: () -> Unit = {},
    onResultNextPart: () -> Unit = {},
    onResultRetry: () -> Unit = {},
    onExplanationSheetOpened: () -> Unit = {},
    onExplanationItemClicked: (PersonalizeToeicPart7TestResultItemUiState) -> Unit = {},
    onSheetValueChanged: (BottomSheetValue) -> Unit = {},
    onSendLog: (Boolean) -> Unit = {},
) {
    // ToeicQuestion gets the last index as its size, not the count. With four items it receives 3
    // while index runs from 0 to 3. An empty list gives -1, but then no rows are drawn.
    val lastIndex = uiState.testResultItems.lastIndex

    // The lambda is consulted before each sheet change. It forwards the proposed value and returns
    // true, so no change is ever refused.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Collapsed) { bottomSheetValue ->
            onSheetValueChanged(bottomSheetValue)
            true
        },
    )

    // Stays false until a question row is tapped. Nothing here resets it, so after the first tap
    // every later sheet move is logged, including ones opened from the root cell.
    var shouldSendLog by remember {
        mutableStateOf(false)
    }

    // Moves the sheet to the state's value and reports it once an item has been opened.
    LaunchedEffect(uiState.bottomSheetValue) {
        // Runs each time the stored value changes, whether a callback requested it or a user drag
        // recorded it.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                // The guard skips the animation when the sheet is already collapsed. That is the
                // case after a user drag whose value was just copied into the state.
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                if (shouldSendLog) {
                    // Collapse logs false and expansion logs true. The screen passes an empty
                    // onSendLog, so these calls have no effect there.
                    onSendLog(false)
                }
            }

            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog) {
                    onSendLog(true)
                }
            }
        }
    }

    // A peek height of zero hides the sheet completely while it is collapsed.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            ResultTopBar(
                onClose = onResultDismissed,
            )
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight with fill = false lets the scrolling area grow only to its content or the
            // space left. This keeps ToeicBottomBar visible below it instead of scrolling it away.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
            ) {
                ResultCard(
                    correctCount = uiState.questionCorrectCount,
                    questionCount = uiState.questionTotalCount,
                    resultMessage = uiState.questionResultMessage,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                )

                Spacer(modifier = Modifier.height(16.dp))

                // The root cell opens the sheet without choosing a page.
                RootCell(onClickRootCell = { onExplanationSheetOpened() })

                Spacer(modifier = Modifier.height(16.dp))

                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, AppTheme.colors.border, RoundedCornerShape(8.dp)),
                ) {
                    // Each row's click sets the log flag before forwarding. The expansion it
                    // triggers is then logged.
                    uiState.testResultItems.forEachIndexed { index, question ->
                        ToeicQuestion(
                            num = question.questionNumber,
                            text = question.sentence,
                            result = question.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog = true
                                onExplanationItemClicked(question)
                            },
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Needed because first() and last() throw on an empty list.
                if (uiState.testResultItems.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, AppTheme.colors.border, RoundedCornerShape(8.dp)),
                    ) {
                        ToeicTimeRowsHeader()
                        // The range is taken from the first and last items in list order, not from
                        // the smallest and largest question numbers.
                        ToeicTimeRows(
                            firstQuestionNumber = uiState.testResultItems.first().questionNumber,
                            lastQuestionNumber = uiState.testResultItems.last().questionNumber,
                            answeredTime = uiState.answeredTime,
                            diffTime = uiState.diffTime,
                            isDiffFaster = uiState.isSolvedQuickly,
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    Text(
                        text = uiState.caption,
                        modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                        color = AppTheme.colors.textSecondary,
                        fontSize = 12.sp,
                    )

                    Spacer(modifier = Modifier.height(16.dp))
                }
            }

            ToeicBottomBar(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled = !hideRetry && (uiState.questionCorrectCount != uiState.questionTotalCount),
                onClickNext = onResultNextPart,
                onClickWrong = onResultRetry,
            )
        }
    }
}

@Composable
private fun ResultTopBar(
    onClose: () -> Unit = {},
) {
    // A Box lets the close button and title overlap, so the title is centered on the full width no
    // matter how wide the button is.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
    ) {
        ToeicCloseButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
        )
        Text(
            text = stringResource(R.string.toeic_test_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = AppTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
