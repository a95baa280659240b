package personalize.toeic.part1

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
import app.util.UlidValidator
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.TextColor
import link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestViewModel
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultCard

/**
 * Entry screen for Part 1 results: it gets its view models from the hosting activity, connects
 * back presses and the result buttons to them, and hands the rendering to
 * ToeicPart1TestResultScreenContent.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PersonalizeToeicPart1TestResultScreen(navController: NavController, sendLog: Boolean) {
    // If the context is not an AppCompatActivity, the screen returns early and draws nothing.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // All view models are scoped to the activity rather than the navigation entry, so the same
    // instances, with their sessions, records and media player, survive navigation between test
    // screens.
    val toeicTestViewModel: PersonalizeToeicTestViewModel = hiltViewModel(activity)
    val part1ViewModel: PersonalizeToeicPart1ViewModel = hiltViewModel(activity)
    val viewModel: PersonalizeToeicPart1TestResultViewModel = hiltViewModel(activity)
    // This uses the same class and the same activity store as part1ViewModel, so it resolves to
    // that same instance; loadQuestions therefore acts on the shared Part 1 state.
    val bottomSheetViewModel: PersonalizeToeicPart1ViewModel = hiltViewModel(activity)
    // The key is a constant, so study completion is tracked once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyFinished()
    }
    // Back works in two steps: an open explanation sheet is only collapsed, and a second press
    // with the sheet collapsed dismisses it and finishes the activity.
    BackHandler {
        when (viewModel.uiState.bottomSheetValue) {
            BottomSheetValue.Expanded -> {
                viewModel.collapseBottomSheet()
            }

            BottomSheetValue.Collapsed -> {
                viewModel.onBottomSheetDismissed()
                activity.finish()
            }
        }
    }
    val uiState = viewModel.uiState

    ToeicPart1TestResultScreenContent(
        uiState = uiState,
        sendLog = sendLog,
        sheetContent = {
            ExplanationScreen()
        },
        onClose = {
            // 閉じた時の処理
            viewModel.onCloseClicked()
            viewModel.onBottomSheetDismissed()
            toeicTestViewModel.playerStop()
            activity.finish()
        },
        onNext = {
            toeicTestViewModel.trackStudyStarted()
            viewModel.onVisibilityChanged(true)
            part1ViewModel.resetSessionId()
            part1ViewModel.reset()
            part1ViewModel.resetSpeedAndMediaController()
            part1ViewModel.loadQuestionUnits(
                onSuccess = { questionUnits ->
                    if (questionUnits.isEmpty()) {
                        // An empty unit list means there is nothing left to study, so the flow
                        // ends instead of navigating.
                        activity.finish()
                    } else {
                        // The sheet state is cleared before leaving, so a later visit does not
                        // start with the sheet open.
                        viewModel.onBottomSheetDismissed()
                        // 次のテストに遷移
                        val questionType = UlidValidator.normalizeIfValid(questionUnits.first().questionType.id)
                            .orEmpty()
                        // The first unit's question type picks the next screen; if no part
                        // matches, navigation is skipped, but the media reset below still runs.
                        val testPart = ToeicPart.findByStartScreenId(questionType)
                        if (testPart != null) {
                            navController.navigate(testPart.routeName)
                        }
                        // 次のパートに行くときにviewModelをリセット
                        Handler(Looper.getMainLooper()).post {
                            part1ViewModel.stopMedia()
                            part1ViewModel.initializeMediaPlayer()
                        }
                    }
                },
                onFailure = {
                    activity.finish()
                }
            )
        },
        onRetry = {
            // 再テスト
            toeicTestViewModel.trackStudyStarted()
            viewModel.onVisibilityChanged(false)
            part1ViewModel.restartWithNewUnits {
                // Runs only once restartWithNewUnits calls back, so the sheet is cleared and the
                // test route is opened with the new units already in place.
                viewModel.onBottomSheetDismissed()
                navController.navigate(ToeicPart.PART_1_TEST.routeName)
                // ナビゲーション後にメディアを初期化する
                Handler(Looper.getMainLooper()).post {
                    // As in onNext, the player is initialized in a later main-thread message,
                    // after navigation has been requested.
                    part1ViewModel.initializeMediaPlayer()
                }
            }
        },
        onSheetCollapsed = {
            part1ViewModel.pauseIfNeeded()
        },
        onItemClick = { itemUiState: PersonalizeToeicPart1TestResultItemUiState ->
            bottomSheetViewModel.loadQuestions(
                itemUiState.page,
                part1ViewModel.studiedRecords
            )
            viewModel.expandBottomSheet()
        },
        onSheetChange = { bottomSheetValue ->
            viewModel.updateBottomSheetValue(bottomSheetValue)
        },
        onSendLogChange = {},
    )
}

/**
 * This composable keeps no logic of its own: it shows the state passed in, reports each sheet
 * change through the callbacks, and by default every callback does nothing.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToeicPart1TestResultScreenContent(
    uiState: PersonalizeToeicPart1TestResultUiState,
    sendLog: Boolean,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onClose: () -> Unit = {},
    onNext: () -> Unit = {},
    onRetry: () -> Unit = {},
    onSheetCollapsed: () -> Unit = {},
    onItemClick: (PersonalizeToeicPart1TestResultItemUiState) -> Unit = {},
    onSheetChange: (value: BottomSheetValue) -> Unit = {},
    onSendLogChange: (sendLog: Boolean) -> Unit = {},
) {
    // For an empty result list this is -1; it is passed to every question row as its size.
    val lastIndex = uiState.testResultItems.lastIndex
    // The confirm lambda always returns true, so every drag or tap on the sheet is accepted and
    // also reported through onSheetChange; the view model's value then follows what the user did.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed) { bottomSheetValue ->
            onSheetChange(bottomSheetValue)
            // Returning false here would lock the sheet in its current state.
            true
        }
    )
    // 項目を開いた後だけシートの開閉をonSendLogChangeで通知する
    var shouldSendLog by remember { mutableStateOf(false) }
    // The view model's value drives the scaffold. The isExpanded and isCollapsed checks skip the
    // animation when the sheet is already there, for example after a user drag has already been
    // reported through onSheetChange.
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                // This also runs on the first composition whenever the initial state is Collapsed,
                // not only after the sheet has been closed.
                onSheetCollapsed()
                if (shouldSendLog) {
                    onSendLogChange.invoke(false)
                }
            }

            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog) {
                    onSendLogChange.invoke(true)
                }
            }
        }
    }
    // With a peek height of 0dp, a collapsed sheet is fully hidden, so it only appears when it is
    // expanded.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            ActionFooter(onClick = onClose)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        // The outer column stacks the scrollable results above the bottom bar.
        Column {
            // weight(1f, fill = false) limits the scroll area to the space left over, without
            // forcing it to fill that space, so the bottom bar stays visible below long lists.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                // The card shows the correct count out of the total, together with the result
                // message.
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
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                ) {
                    // The item and the lastIndex are passed so each row knows where it sits in the
                    // list; tapping a row sets shouldSendLog before the item's explanation is
                    // opened.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            num = item.questionNumber,
                            image = item.imageUrl,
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
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
                ) {
                    // The second bordered list shows the same items again, with the header above
                    // the answer-time rows.
                    TimeLabelsHeader()
                    uiState.testResultItems.forEachIndexed { index, item ->
                        AnswerTimeRow(
                            questionNumber = item.questionNumber,
                            answeredTime = item.answeredTime,
                            diffTime = item.diffTime,
                            isDiffFaster = item.isSolvedQuickly,
                            index = index,
                            lastIndex = uiState.testResultItems.lastIndex
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
            }
            // Retrying wrong answers is possible only when sendLog is false and at least one
            // answer was wrong: 3 of 5 correct enables it, while 5 of 5 disables it.
            ToeicBottomBar(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled = !sendLog && uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickWrong = onRetry,
                onClickNext = onNext,
            )
        }
    }
}

/**
 * Builds the top bar, with the close button at the start edge and the result title centered;
 * onClick is passed only to the close button.
 */
@Composable
private fun ActionFooter(onClick: () -> Unit = {}) {
    // The same 12dp is used for top and bottom padding, which sets the height of the bar.
    val padding = 12.dp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = padding),
    ) {
        CloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick
        )
        Text(
            text = stringResource(R.string.toeic_test_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = TextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
