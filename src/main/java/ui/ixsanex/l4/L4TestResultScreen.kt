/*
 * Shows the results of an L4 test: a score card, a per-question result list, an answer-time table,
 * a caption and a bottom bar, with a hidden bottom sheet that opens on a tapped question.
 * L4TestResultScreen gets four activity-scoped view models and turns their calls into callbacks.
 * L4TestResultScreenContent draws only from uiState and holds just the sheet state and a logging
 * flag. The sheet value makes a round trip: user-driven changes reach the view model through
 * confirmStateChange, and the view model's bottomSheetValue moves the sheet back through a
 * LaunchedEffect. A back press collapses an open sheet before it closes the activity.
 */
package ui.ixsanex.l4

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
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.captionColor
import link.prirovex.mikanandroid.compose.theme.titleColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.mikan.mikanandroid.ui.toeic.ResultCard
import ui.ixsanex.l4.L4TestResultItemUiState as TestResultItemUiState
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun L4TestResultScreen(navController: NavController,
    bookName: String,
    chapterName: String) {
    // If the context is not an AppCompatActivity, the screen emits nothing. The activity is needed
    // both as the view-model store owner and for finish().
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity scopes every view model to it rather than to the nav destination, so
    // this screen reads the same L4ViewModel state (studiedRecords, sessionId, quizUiState) that
    // the quiz screen filled in.
    val ixsanexViewModel: IxsanexViewModel = hiltViewModel(activity)
    val l4ViewModel: L4ViewModel = hiltViewModel(activity)
    val l4TestResultViewModel: TestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: L4TestResultExplanationSheetViewModel = hiltViewModel(activity)

    // The key is a constant, so the study-finished event fires once when the screen enters
    // composition and not on recomposition.
    LaunchedEffect(true) {
        ixsanexViewModel.trackStudyFinished()
    }

    BackHandler {
        // The decision uses the view model's bottomSheetValue, not the sheet's own state, so both
        // must be kept in step through updateBottomSheetValue.
        when (l4TestResultViewModel.uiState.bottomSheetValue) {
            BottomSheetValue.Expanded -> {
                l4TestResultViewModel.collapseBottomSheet()
            }
            BottomSheetValue.Collapsed -> {
                // Screen time is logged before finish() so the log call runs while the activity is
                // still alive.
                l4TestResultViewModel.sendLogScreenTime()
                activity.finish()
            }
        }
    }

    L4TestResultScreenContent(
        uiState = l4TestResultViewModel.uiState,
        sheetContent = {
            TestResultDetailSheet(
                title = bookName,
                chapter = chapterName
            )
        },
        onResultsDismissed = {
            l4TestResultViewModel.sendLogClickClose()
            l4TestResultViewModel.sendLogScreenTime()
            ixsanexViewModel.playerStop()
            activity.finish()
        },
        onContinueClicked = {
            ixsanexViewModel.playerStop()
            l4TestResultViewModel.sendLogClickAction(true)
            l4ViewModel.releaseResources()
            l4ViewModel.regenerateSessionId()
            ixsanexViewModel.reloadQuestionUnits(
                onSuccess = {
                    l4ViewModel.loadQuestionUnits {
                        // This block runs only after both the shared reload and the L4 load
                        // succeed; if the reload fails, the activity finishes instead.
                        l4TestResultViewModel.sendLogScreenTime()
                        navController.navigate(IxsanexRoutes.L4.routeName)
                        // Posting to the main looper runs the media reset as a later message,
                        // after navigate has returned, instead of inside this callback.
                        Handler(Looper.getMainLooper()).post {
                            // The continue path stops media before re-initialising, while the
                            // retry path below only initialises.
                            l4ViewModel.stopMedia()
                            l4ViewModel.initializeMediaPlayer()
                        }
                    }
                },
                onFailure = {
                    activity.finish()
                }
            )
        },
        onRetryClicked = {
            ixsanexViewModel.playerStop()
            l4ViewModel.loadWrongQuestionUnits {
                // Unlike continue, the retry path logs its click action after navigating. The flag
                // false marks retry, and true marks continue.
                l4TestResultViewModel.sendLogScreenTime()
                navController.navigate(IxsanexRoutes.L4.routeName)
                l4TestResultViewModel.sendLogClickAction(false)
                Handler(Looper.getMainLooper()).post {
                    l4ViewModel.initializeMediaPlayer()
                }
            }
        },
        onItemClick = { itemUiState ->
            explanationSheetViewModel.loadQuestions(
                page = itemUiState.page,
                studiedRecords = l4ViewModel.studiedRecords
            )
            l4TestResultViewModel.expandBottomSheet()
        },
        onBottomSheetChanged = { bottomSheetValue ->
            l4TestResultViewModel.updateBottomSheetValue(bottomSheetValue)
        },
        onExplanationVisibilityChanged = { visible ->
            if (visible) {
                // Assumes loadQuestions has filled questions so that currentPage indexes into it;
                // the item tap that expands the sheet calls loadQuestions first.
                val questionId = explanationSheetViewModel.explanationState
                    .questions[explanationSheetViewModel.explanationState.currentPage].id
                // When no question unit is current, an empty unit id is sent.
                val unitId = l4ViewModel.quizUiState.currentQuestionUnit?.id ?: ""
                explanationSheetViewModel.sendImpLog(questionId, unitId, false, l4ViewModel.sessionId)
            } else {
                // Collapsing the sheet sends both the close log and the screen-time log.
                explanationSheetViewModel.sendLogClose()
                explanationSheetViewModel.sendLogScreenTime()
            }
        }
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun L4TestResultScreenContent(
    uiState: L4TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onResultsDismissed: () -> Unit = {},
    onContinueClicked: () -> Unit = {},
    onRetryClicked: () -> Unit = {},
    onItemClick: (item: TestResultItemUiState) -> Unit = {},
    onBottomSheetChanged: (BottomSheetValue) -> Unit = {},
    onExplanationVisibilityChanged: (Boolean) -> Unit = {}
) {
    // confirmStateChange forwards each proposed sheet transition to the caller and always returns
    // true, so no transition is vetoed. This is how drags reach the view model.
    val sheetState = rememberBottomSheetState(
        initialValue = BottomSheetValue.Collapsed,
        confirmStateChange = {
            onBottomSheetChanged.invoke(it)
            true
        }
    )
    val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = sheetState)
    // Stays false until the first item tap, so the first run of the effect with Collapsed sends no
    // close or screen-time logs.
    val shouldSendLog = remember {
        mutableStateOf(false)
    }

    // Moves the sheet to the requested state; visibility is reported only after an item was opened
    LaunchedEffect(uiState.bottomSheetValue) {
        when(uiState.bottomSheetValue) {
            BottomSheetValue.Expanded -> {
                // The isCollapsed/isExpanded checks skip the animation call when the sheet already
                // shows the requested value.
                if (sheetState.isCollapsed) {
                    sheetState.expand()
                }
                if (shouldSendLog.value) {
                    onExplanationVisibilityChanged(true)
                }
            }
            BottomSheetValue.Collapsed -> {
                if (sheetState.isExpanded) {
                    sheetState.collapse()
                }
                if (shouldSendLog.value) {
                    onExplanationVisibilityChanged(false)
                }
            }
        }
    }

    // With sheetPeekHeight set to 0 the collapsed sheet is fully hidden. The top bar holds the
    // close button and the title.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            L4ResultFooter(onClick = onResultsDismissed)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight(1f, fill = false) lets the scrolling column take at most the height left
            // over, so the bottom bar stays on screen, while a short list still shrinks to fit its
            // content.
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

                Spacer(modifier = Modifier.height(16.dp))

                Column(modifier = Modifier
                    .padding(start = 20.dp, end = 20.dp)
                    .border(
                        width = 1.dp,
                        color = borderColor(),
                        shape = RoundedCornerShape(8.dp)
                    )
                ) {
                    // size receives lastIndex, not the count: for 5 items, ToeicQuestion gets size
                    // 4, the same value that AnswerTimeRow gets as lastIndex.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            num = item.questionNumber,
                            text = item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = uiState.testResultItems.lastIndex
                        ) {
                            // The flag is set before the click callback, so the Expanded state
                            // that follows reports visibility.
                            shouldSendLog.value = true
                            onItemClick.invoke(item)
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                Column(modifier = Modifier
                    .padding(start = 20.dp, end = 20.dp)
                    .border(
                        width = 1.dp,
                        color = borderColor(),
                        shape = RoundedCornerShape(8.dp)
                    )
                ) {
                    TimeLabelsHeader()
                    // Rows follow the same order as the question list, one per item, with a header
                    // row above them.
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

                // The caption comes from the final item only. The list must be non-empty, since
                // last() throws on an empty list.
                Text(
                    text = uiState.testResultItems.last().caption,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    color = captionColor(),
                    fontSize = 12.sp,
                )

                Spacer(modifier = Modifier.height(16.dp))
            }

            ToeicBottomBar(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickWrong = onRetryClicked,
                onClickNext = onContinueClicked
            )
        }
    }
}

@Composable
private fun L4ResultFooter(onClick: () -> Unit = {}) {
    // The Box overlays the close button, aligned to the start, and the title, centred on the full
    // width, so the title stays centred whatever the button's width.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 12.dp)) {
        CloseButton(modifier = Modifier
            .align(Alignment.CenterStart)
            .padding(start = 4.dp)
        ) {
            onClick.invoke()
        }
        Text(
            text = stringResource(ResourceIds.resultTitle),
            modifier = Modifier.align(Alignment.Center),
            color = titleColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
