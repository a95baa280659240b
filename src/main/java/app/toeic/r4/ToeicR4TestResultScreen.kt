/*
 * Shows the result of an R4 test: a score card, a tappable list of items, an answer table, a
 * footnote and action buttons, with an explanation in a bottom sheet. The public composable gets
 * four view models scoped to the activity and turns their calls into callbacks. The private
 * content composable draws the layout and keeps the sheet in step with the view model. When the
 * user drags the sheet, the new value goes to the view model through onSheetStateChange and comes
 * back as uiState.sheetValue. An effect then expands or collapses the sheet and starts or ends the
 * explanation view log.
 */
package app.toeic.r4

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
import link.prirovex.mikanandroid.compose.theme.TextColorPrimary
import link.prirovex.mikanandroid.compose.theme.TextColorSecondary
import link.prirovex.mikanandroid.ui.toeic.BackButton
import link.prirovex.mikanandroid.ui.toeic.ResultActionButtons
import link.prirovex.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.ResultItem
import link.prirovex.mikanandroid.ui.toeic.ResultTableHeader
import link.prirovex.mikanandroid.ui.toeic.ResultTableRow
import link.prirovex.mikanandroid.ui.toeic.ToeicViewModel
import navigation.ToeicRoute
import r4.ExplanationSheet
import r4.ExplanationSheetViewModel
import r4.R4TestResultItemUiState
import r4.R4TestResultUiState
import r4.R4TestResultViewModel
import r4.R4ViewModel

/**
 * Wires the activity's view models to the result layout and handles back presses, retry, moving
 * on, and opening explanations.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ToeicR4TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity, the composable returns before drawing anything.
    // Otherwise the activity becomes the owner of every hiltViewModel below, so these instances
    // outlive this navigation destination.
    val activity = LocalContext.current.let {
        if (it is AppCompatActivity) {
            it
        } else return
    }
    val toeicViewModel: ToeicViewModel =
        hiltViewModel(activity)
    val r4ViewModel: R4ViewModel =
        hiltViewModel(activity)
    val r4TestResultViewModel: R4TestResultViewModel =
        hiltViewModel(activity)
    val explanationSheetViewModel: ExplanationSheetViewModel =
        hiltViewModel(activity)
    // The key is the constant true, so onResultShown runs once when the screen enters composition
    // and not on each recomposition.
    LaunchedEffect(true) {
        toeicViewModel.onResultShown()
    }
    BackHandler {
        // The first back press only closes an open sheet. With the sheet collapsed, back clears
        // the result state before the activity finishes.
        when (r4TestResultViewModel.uiState.sheetValue) {
            BottomSheetValue.Expanded -> r4TestResultViewModel.closeSheet()
            BottomSheetValue.Collapsed -> {
                r4TestResultViewModel.resetState()
                activity.finish()
            }
        }
    }
    ToeicR4TestResultScreenContent(
        uiState = r4TestResultViewModel.uiState,
        sheetContent = {
            ExplanationSheet(
                bookName,
                chapterName,
            )
        },
        onBackClick = {
            r4TestResultViewModel.logBackClick()
            r4TestResultViewModel.resetState()
            activity.finish()
        },
        onCloseClick = {
            fun openNextScreen() {
                // The result state is reset and the R4 route opened only inside the callback of
                // loadNextChapter, after the next chapter has been loaded.
                r4ViewModel.loadNextChapter {
                    r4TestResultViewModel.resetState()
                    navController.navigate(ToeicRoute.R4.routeName)
                }
            }
            fun finishActivity() {
                // Handed to proceed as the alternative to openNextScreen; it ends the activity
                // without resetting the result state.
                activity.finish()
            }
            toeicViewModel.onUserAction()
            r4TestResultViewModel.setLoading(true)
            r4ViewModel.clearAnswers()
            r4ViewModel.resetProgress()
            toeicViewModel.proceed(::openNextScreen, ::finishActivity)
        },
        onRetryClick = {
            fun retryAndNavigate() {
                // Runs as the callback of prepareRetry. It resets state, navigates back to R4, and
                // only then clears the loading flag.
                r4TestResultViewModel.resetState()
                navController.navigate(ToeicRoute.R4.routeName)
                r4TestResultViewModel.setLoading(false)
            }
            toeicViewModel.onUserAction()
            r4ViewModel.prepareRetry(::retryAndNavigate)
        },
        onItemClick = {
            explanationSheetViewModel.open(it.questionId, r4ViewModel.bookId)
            r4TestResultViewModel.openSheet()
        },
        onSheetStateChange = {
            r4TestResultViewModel.updateSheetValue(it)
        },
        onExplanationToggle = {
            if (it) {
                // Takes the question on the sheet page now shown. It logs that question with the
                // current answer text, or an empty string when there is no current answer.
                val responseItem = explanationSheetViewModel.uiState
                    .pages[explanationSheetViewModel.uiState.currentIndex]
                explanationSheetViewModel.startViewLog(
                    responseItem.questionId,
                    r4ViewModel.questionState.currentAnswer?.text.orEmpty(),
                    false,
                    r4ViewModel.testId
                )
            } else {
                // Closing the sheet ends the running view log and then clears it, so the next open
                // starts a fresh one.
                explanationSheetViewModel.endViewLog()
                explanationSheetViewModel.clearViewLog()
            }
        }
    )
}

/**
 * Draws the result layout from uiState alone and reports every user action through its callbacks.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToeicR4TestResultScreenContent(
    uiState: R4TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onBackClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onItemClick: (R4TestResultItemUiState) -> Unit = {},
    onSheetStateChange: (BottomSheetValue) -> Unit = {},
    onExplanationToggle: (Boolean) -> Unit = {}
) {
    // Passed to each ResultItem as the index of the last row; it is -1 for an empty list.
    val lastIndex = uiState.items.lastIndex
    // Every state change the sheet asks for is first sent to the view model, and returning true
    // lets the change go ahead. The view model's sheetValue then drives the effect below.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = {
                onSheetStateChange(it)
                true
            }
        )
    )
    // Stays false until an item is tapped, so the first Collapsed run of the effect sends no
    // end-of-view log.
    val shouldSendLog = remember { mutableStateOf(false) }
    // Moves the sheet to the state held by the view model and, once an item was opened,
    // reports whether the explanation became visible.
    LaunchedEffect(uiState.sheetValue) {
        // For example, tapping an item sets the flag and openSheet marks the state Expanded. This
        // effect then expands the sheet and calls onExplanationToggle(true). A later collapse
        // calls onExplanationToggle(false).
        when (uiState.sheetValue) {
            BottomSheetValue.Collapsed -> {
                // This check skips the animation when a drag has already brought the sheet to the
                // target state.
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                if (shouldSendLog.value) {
                    onExplanationToggle(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onExplanationToggle(true)
                }
            }
        }
    }
    // With a peek height of 0, the collapsed sheet is fully hidden and opens only through the view
    // model state.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            ReviewButtonRow(onBackClick)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight(1f, false) lets the scrolling area take at most the remaining height without
            // forcing it to fill that space, so the action buttons stay visible below it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, false)
                    .verticalScroll(rememberScrollState())
            ) {
                ResultCard(
                    uiState.correctCount,
                    uiState.questionCount,
                    uiState.message,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                ) {
                    // Each row's click sets the logging flag before onItemClick asks the view
                    // model to open the sheet.
                    uiState.items.forEachIndexed { index, item ->
                        ResultItem(
                            selected = item.word,
                            answer = item.meaning,
                            question = item.answerResult,
                            no = index,
                            lastIndex = lastIndex,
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
                    ResultTableHeader()
                    // Each table row gets its index and the last index of the list.
                    uiState.items.forEachIndexed { index, item ->
                        ResultTableRow(
                            item.word,
                            item.correctAnswer,
                            item.selectedAnswer,
                            item.isCorrect,
                            index,
                            uiState.items.lastIndex
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // The footnote comes from the last item, so items must not be empty here, since
                // last() throws on an empty list.
                Text(
                    text = uiState.items.last().footnote,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    color = TextColorSecondary,
                    fontSize = 12.sp,
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The boolean is true only when some answers were wrong: 8 of 10 gives true and 10 of
            // 10 gives false.
            ResultActionButtons(
                Modifier.fillMaxWidth(),
                uiState.correctCount != uiState.questionCount,
                onRetryClick,
                onCloseClick
            )
        }
    }
}

/**
 * The title is aligned to the centre of the full-width Box and not placed after the button, so it
 * stays centred whatever the button's width.
 */
@Composable
private fun ReviewButtonRow(
    onClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
    ) {
        BackButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onClick
        )
        Text(
            text = stringResource(R.string.test_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = TextColorPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
