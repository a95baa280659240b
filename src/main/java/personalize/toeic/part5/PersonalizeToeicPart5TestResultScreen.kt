/*
 * Shows the outcome of a TOEIC part 5 test: a score card, a tappable list of the answered
 * questions, a table of answer times, a caption, and a bottom bar for retrying or reviewing. The
 * public composable takes four view models scoped to the activity, turns their calls into
 * callbacks, and hands them to a stateless content composable. Whether the detail sheet is open
 * lives in the result view model's UI state. The content composable reports each sheet change back
 * through onValueChange and moves the visible sheet to match that state. A back press closes an
 * open sheet first, and finishes the activity only when the sheet is already closed.
 */
package personalize.toeic.part5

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
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.PrirovexTheme
import link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestViewModel
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultCard
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion as ToeicResultItem
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeHeaderRow
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow as ToeicTimeRow
import app.util.UlidValidator

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PersonalizeToeicPart5TestResultScreen(
    navController: NavController,
    isReviewMode: Boolean
) {
    // Nothing is drawn unless the context is an AppCompatActivity. Passing the activity to
    // hiltViewModel scopes every view model to it, so other screens in the same activity that ask
    // the same way get the same instances and their records and session IDs.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val toeicTestViewModel: PersonalizeToeicTestViewModel = hiltViewModel(activity)
    val toeicPart5ViewModel: PersonalizeToeicPart5ViewModel = hiltViewModel(activity)
    val toeicPart5TestResultViewModel: PersonalizeToeicPart5TestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: ExplanationSheetViewModel = hiltViewModel(activity)

    // The key is the constant true, so this runs once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyFinished()
    }

    // Unlike the close button, this path never calls resetAllSessionId before finishing.
    BackHandler {
        when (toeicPart5TestResultViewModel.getUiState().bottomSheetValue) {
            BottomSheetValue.Expanded -> { toeicPart5TestResultViewModel.collapseBottomSheet() }
            BottomSheetValue.Collapsed -> {
                toeicPart5TestResultViewModel.onCleared()
                activity.finish()
            }
        }
    }

    // Review enables audio, clears the records and makes a new session ID before loading, and it
    // navigates only once the load succeeds. Retry always navigates to the part 5 test and turns
    // audio off after navigating. The audio callback passed here does nothing, so the sheet
    // effect's audio calls have no effect on this screen.
    ToeicPart5TestResultScreenContent(
        uiState = toeicPart5TestResultViewModel.getUiState(),
        isReviewMode = isReviewMode,
        sheetContent = {
            ResultDetailSheet()
        },
        onBackClick = {
            // 復習せずに前画面に戻る場合は履歴のセッション ID をリセットする
            toeicPart5TestResultViewModel.resetAllSessionId()
            toeicPart5TestResultViewModel.onCleared()
            activity.finish()
        },
        onReviewClick = {
            toeicTestViewModel.trackStudyStarted()
            toeicPart5TestResultViewModel.onAudioEnabledChanged(true)
            toeicPart5ViewModel.clearRecords()
            toeicPart5ViewModel.regenerateSessionId()
            toeicPart5ViewModel.loadQuestionUnits(
                onSuccess = { questionUnits ->
                    if (questionUnits.isNotEmpty()) {
                        // 確認テスト画面への遷移直前に明示的に onCleared() を呼ぶ
                        toeicPart5TestResultViewModel.onCleared()
                        // The first unit's question type ID is normalized, and a null result
                        // becomes an empty string, so the lookup always gets a String. The lookup
                        // itself can return null.
                        val part = ToeicPart.findByStartScreenId(
                            UlidValidator.normalizeId(questionUnits.first().questionType.id).orEmpty()
                        )
                        // When no part matches, nothing navigates and the activity stays open on
                        // this screen.
                        part?.let { navController.navigate(it.routeName) }
                    } else {
                        // An empty list is handled like a load failure: the activity finishes.
                        activity.finish()
                    }
                },
                onFailure = {
                    activity.finish()
                }
            )
        },
        onRetryClick = {
            toeicTestViewModel.trackStudyStarted()
            toeicPart5ViewModel.loadWrongQuestionUnits(
                callBack = {
                    // 確認テスト画面への遷移直前に明示的に onCleared() を呼ぶ
                    toeicPart5TestResultViewModel.onCleared()
                    navController.navigate(ToeicPart.PART_5_TEST.routeName)
                    toeicPart5TestResultViewModel.onAudioEnabledChanged(false)
                }
            )
        },
        onItemClick = { itemUiState ->
            explanationSheetViewModel.loadStudiedRecords(page = itemUiState.page, studiedRecords = toeicPart5ViewModel.studiedRecords)
            toeicPart5TestResultViewModel.expandBottomSheet()
        },
        onValueChange = { bottomSheetValue ->
            toeicPart5TestResultViewModel.updateBottomSheetValue(bottomSheetValue)
        },
        onAudioEnabledChange = {}
    )
}

/**
 * The close button sits at the start edge and the title is centered over the full width, so the
 * title stays centered no matter how wide the button is.
 */
@Composable
private fun ToeicPart5TestResultTopBar(onCloseClick: () -> Unit = {}) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        ToeicCloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onCloseClick
        )
        Text(
            text = stringResource(R.string.toeic_test_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = PrirovexTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * This composable holds no view model. Every action leaves through its callbacks, and all
 * displayed data comes from uiState.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToeicPart5TestResultScreenContent(
    uiState: PersonalizeToeicPart5TestResultUiState,
    isReviewMode: Boolean,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onBackClick: () -> Unit = {},
    onReviewClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onItemClick: (TestResultItemUiState) -> Unit = {},
    onValueChange: (BottomSheetValue) -> Unit = {},
    onAudioEnabledChange: (Boolean) -> Unit = {}
) {
    // This is the index of the last item, not the item count. For 5 items it is 4, and for an
    // empty list it is -1. Each result row receives it as size.
    val lastIndex = uiState.testResultItems.lastIndex
    // Every proposed sheet state is sent to the view model and then accepted by returning true.
    // Gestures are turned off below, so the proposals come from the expand() and collapse() calls
    // in the effect.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onValueChange(bottomSheetValue)
                true
            }
        )
    )
    // This starts false and turns true on the first tap on a row. Because of that, the effect's
    // first run at composition does not call onAudioEnabledChange.
    var shouldSendLog by remember { mutableStateOf(false) }

    // ViewModel 側のシート状態に表示を合わせる
    LaunchedEffect(uiState.bottomSheetValue) {
        // The sheet is moved only when it differs from the state. Example: a tap on a row calls
        // expandBottomSheet, uiState becomes Expanded, this effect restarts, and a closed sheet
        // runs expand(). That expand() again reports Expanded through confirmStateChange. A new
        // state value cancels an animation that is still running.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                if (shouldSendLog) {
                    onAudioEnabledChange(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog) {
                    onAudioEnabledChange(true)
                }
            }
        }
    }

    // With a peek height of zero, a closed sheet is fully hidden. Since gestures are off, only the
    // state effect can open or close it, driven by row taps and the back handler.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            ToeicPart5TestResultTopBar(onBackClick)
        },
        sheetGesturesEnabled = false,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp
    ) {
        Column {
            // weight with fill = false lets the scrolling area take at most the height left over,
            // so the bottom bar always stays visible below it.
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
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, PrirovexTheme.colors.lightGray, RoundedCornerShape(8.dp))
                ) {
                    // A tap marks that audio changes may now be reported, then forwards the tapped
                    // item. The parent loads that item's page into the explanation sheet.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicResultItem(
                            item.questionNumber,
                            item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog = true
                                onItemClick(item)
                            }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, PrirovexTheme.colors.lightGray, RoundedCornerShape(8.dp))
                ) {
                    ToeicTimeHeaderRow()
                    // The time table walks the same list in the same order as the result rows, so
                    // row positions match between the two blocks.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicTimeRow(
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
                // Only the first item's caption is shown. first() throws on an empty list, so
                // testResultItems must hold at least one item.
                Text(
                    text = uiState.testResultItems.first().caption,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    color = PrirovexTheme.colors.gray,
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The second argument is true only outside review mode when some answers were wrong.
            // For 8 correct out of 10 it is true, and for 10 out of 10 it is false.
            ToeicBottomBar(
                Modifier.fillMaxWidth(),
                !isReviewMode && uiState.questionCorrectCount != uiState.questionTotalCount,
                onRetryClick,
                onReviewClick
            )
        }
    }
}
