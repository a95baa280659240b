/*
 * Shows the result screen for an L2 test session: a score card, a tappable list of questions with
 * their results, an answer-time table, a caption, and a bottom bar to retry wrong answers or
 * continue. L2TestResultScreen takes the view models from the activity and turns their actions
 * into callbacks. L2TestResultScreenContent only draws and keeps the explanation bottom sheet in
 * step with uiState.bottomSheetValue. A swipe on the sheet goes through confirmStateChange to the
 * view model, then back in as the new bottomSheetValue, which drives the sheet animation and the
 * open and close logs.
 */
package app.toeic.result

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
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.onPrimary
import link.prirovex.mikanandroid.compose.theme.onSurface
import link.prirovex.mikanandroid.compose.theme.outline
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion

/**
 * Draws nothing if the context is not an AppCompatActivity. Every view model here is scoped to
 * that activity, so this screen shares state with the other screens under it, such as the studied
 * records and session id that l2ViewModel holds.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun L2TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Scoping to the activity, not the navigation back stack entry, keeps these instances alive
    // across the navigate calls below.
    val ixsanexViewModel: IxsanexViewModel = hiltViewModel(viewModelStoreOwner = activity)
    val l2ViewModel: L2ViewModel = hiltViewModel(viewModelStoreOwner = activity)
    val l2TestResultViewModel: TestResultViewModel = hiltViewModel(viewModelStoreOwner = activity)
    val explanationSheetViewModel: AudioExplanationViewModel = hiltViewModel(viewModelStoreOwner = activity)
    // The constant key makes this run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(key1 = true) {
        ixsanexViewModel.trackStudyFinished()
    }
    BackHandler {
        // The view model state is read when Back is pressed, so it matches the sheet as last
        // reported through onSheetStateChanged.
        when (l2TestResultViewModel.getUiState().bottomSheetValue) {
            //Bottom Sheetが開いてるときはBack Buttonを押した際に一度閉じる
            BottomSheetValue.Expanded -> l2TestResultViewModel.collapseBottomSheet()
            //Bottom Sheetが閉じてるときはBack Buttonで画面を閉じる
            BottomSheetValue.Collapsed -> {
                // The screen-time log is sent before finish, while the activity is still alive.
                l2TestResultViewModel.sendLogScreenTime()
                activity.finish()
            }
        }
    }

    L2TestResultScreenContent(
        uiState = l2TestResultViewModel.getUiState(),
        sheetContent = { L2TestResultExplanationSheetPage(bookName, chapterName) },
        onCloseClick = {
            l2TestResultViewModel.sendLogClickClose()
            l2TestResultViewModel.sendLogScreenTime()
            ixsanexViewModel.playerStop()
            activity.finish()
        },
        onContinueClick = {
            ixsanexViewModel.playerStop()
            l2TestResultViewModel.sendLogClickAction(isNextQuestions = true)
            l2ViewModel.clearStudiedRecords()
            l2ViewModel.regenerateSessionId()

            ixsanexViewModel.reloadQuestionUnits({
                // The next units load only inside the first callback of reloadQuestionUnits, and
                // the trailing lambda finishes the activity instead. Studied records are cleared
                // and a new session id is made before the reload, so the next round starts fresh.
                l2ViewModel.loadQuestionUnits {
                    l2TestResultViewModel.sendLogScreenTime()
                    navController.navigate(IxsanexRoutes.L2.routeName)
                    //画面遷移の後にメインスレッドで実行する
                    Handler(Looper.getMainLooper()).post {
                        // Unlike the retry path, this path stops the current media before making a
                        // new player.
                        l2ViewModel.stopMedia()
                        l2ViewModel.initializeMediaPlayer()
                    }
                }
            }) {
                // The screen closes here instead of going to the L2 route.
                activity.finish()
            }
        },
        onRetryClick = {
            ixsanexViewModel.playerStop()
            l2ViewModel.loadWrongQuestionUnits {
                // Retry loads only the wrong question units and keeps the current studied records
                // and session id. Its action log is sent after navigation, where the continue path
                // sends it first.
                l2TestResultViewModel.sendLogScreenTime()
                navController.navigate(IxsanexRoutes.L2.routeName)
                l2TestResultViewModel.sendLogClickAction(isNextQuestions = false)
                //画面遷移の後にメインスレッドで実行する
                Handler(Looper.getMainLooper()).post {
                    l2ViewModel.initializeMediaPlayer()
                }
            }
        },
        onItemClicked = { itemUiState ->
            explanationSheetViewModel.loadQuestions(
                currentPage = itemUiState.page,
                studiedRecords = l2ViewModel.studiedRecords,
            )
            l2TestResultViewModel.expandBottomSheet()
        },
        onSheetStateChanged = { bottomSheetValue ->
            l2TestResultViewModel.updateBottomSheetValue(bottomSheetValue)
        },
        onBooleanChanged = { isVisible ->
            if (isVisible) {
                // This indexes questions by currentPage with no bounds check, so it relies on
                // loadQuestions having filled the list when the item was tapped.
                val bookId =
                    explanationSheetViewModel.questionListState.questions[explanationSheetViewModel.questionListState.currentPage].id
                // If no question unit is current, an empty string is sent in its place.
                val currentQuestion = l2ViewModel.uiState.currentQuestionUnitUiState?.id ?: ""
                explanationSheetViewModel.sendImpLog(bookId, currentQuestion, false, l2ViewModel.sessionId)
            } else {
                // When the sheet hides, both the close log and the sheet's screen-time log are
                // sent.
                explanationSheetViewModel.sendLogClose()
                explanationSheetViewModel.sendLogScreenTime()
            }
        }
    )
}

/**
 * Has no state of its own apart from the scaffold state and the shouldSendLog flag. Every action
 * goes out through the callbacks, which default to doing nothing.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun L2TestResultScreenContent(
    uiState: L2TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onCloseClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onContinueClick: () -> Unit = {},
    onItemClicked: (L2TestResultItemUiState) -> Unit = {},
    onSheetStateChanged: (BottomSheetValue) -> Unit = {},
    onBooleanChanged: (Boolean) -> Unit = {}
) {
    // For five items this is 4, and each ToeicQuestion gets it as its size to compare against its
    // index.
    val lastIndex = uiState.testResultItems.lastIndex

    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onSheetStateChanged(bottomSheetValue)
                true
            }
        )
    )

    // Stays false until a question is tapped, so the Collapsed value at first composition sends no
    // close logs. Nothing here sets it back to false.
    var shouldSendLog by remember { mutableStateOf(false) }

    // 解説シートの表示/非表示を監視するLaunchedEffect
    LaunchedEffect(uiState.bottomSheetValue) {
        // The effect restarts each time bottomSheetValue changes. The sheet's real state is
        // checked first, so a change that began as a swipe, with the sheet already there, is not
        // animated a second time.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                // Close logs only go out after a sheet was opened from an item tap.
                if (shouldSendLog) {
                    onBooleanChanged(false)
                }
            }

            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog) {
                    onBooleanChanged(true)
                }
            }
        }
    }

    // With a peek height of 0 the collapsed sheet is fully hidden. BottomActionBar fills the top
    // bar slot.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = { BottomActionBar(onCloseClick) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight with fill = false lets the scrolling area take only the space that is left,
            // so the bottom bar below always stays on screen.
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
                    modifier = Modifier.padding(
                        start = 20.dp,
                        end = 20.dp,
                    )
                )
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, outline, RoundedCornerShape(8.dp))
                ) {
                    // A tap sets shouldSendLog before onItemClicked, which loads that item's page
                    // of explanations and asks the view model to expand the sheet.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            num = item.questionNumber,
                            text = item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog = true
                                onItemClicked(item)
                            },
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, outline, RoundedCornerShape(8.dp))
                ) {
                    TimeLabelsHeader()
                    // One row per result item, in the same order as the question list above, with
                    // the header row first.
                    uiState.testResultItems.forEachIndexed { index, testResultItem ->
                        AnswerTimeRow(
                            questionNumber = testResultItem.questionNumber,
                            answeredTime = testResultItem.answeredTime,
                            diffTime = testResultItem.diffTime,
                            isDiffFaster = testResultItem.isSolvedQuickly,
                            index = index,
                            lastIndex = uiState.testResultItems.lastIndex
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // last() throws on an empty list, so this needs at least one result item. Only the
                // last item's caption is shown.
                Text(
                    text = uiState.testResultItems.last().caption,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    color = onSurface,
                    fontSize = 12.sp,
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
            // Retry is enabled only when some answers were wrong: 8 of 10 enables it, 10 of 10
            // disables it.
            ToeicBottomBar(
                modifier = Modifier
                    .fillMaxWidth(),
                isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickWrong = onRetryClick,
                onClickNext = onContinueClick,
            )
        }
    }
}

/**
 * Used as the scaffold's top bar, with the close button at the left edge and the result title
 * centred over the full width.
 */
@Composable
private fun BottomActionBar(onCloseClick: () -> Unit = {}) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        CloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onCloseClick
        )
        Text(
            text = stringResource(ResourceIds.resultTitle),
            modifier = Modifier.align(Alignment.Center),
            color = onPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Black,
        )
    }
}
