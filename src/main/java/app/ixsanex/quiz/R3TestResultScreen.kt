/*
 * Shows the result screen after an R3 quiz run: a score summary, a list of per-question result
 * cards, a timing table with a caption, and a bottom bar to retry, plus a bottom sheet for
 * explanations that is hidden when collapsed. R3TestResultScreen gets its view models from the
 * hosting activity and turns their actions into callbacks, while R3TestResultScreenContent only
 * renders uiState and calls those callbacks. Whether the sheet is open is held in
 * R3TestResultViewModel's uiState. User drags are pushed into it through confirmStateChange, and a
 * LaunchedEffect animates the sheet to match any change. Open and close logs for the sheet are
 * sent from that effect, but only once a result card has been tapped.
 */
package app.ixsanex.quiz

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
import link.prirovex.mikanandroid.compose.theme.BorderGray
import link.prirovex.mikanandroid.compose.theme.MainText
import link.prirovex.mikanandroid.compose.theme.SubText
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicExplanationButton
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion as ToeicResultCard
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultSummary
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeHeader
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes as ToeicTimeRows

@Composable
fun R3TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity, nothing is drawn. Passing the activity to
    // hiltViewModel makes it the ViewModelStoreOwner, so these instances are shared with any other
    // screen in the same activity that asks for them the same way, such as the quiz state read
    // through studiedRecords and sessionId.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val ixsanexViewModel: IxsanexViewModel = hiltViewModel(activity)
    val r3ViewModel: QuizViewModel = hiltViewModel(activity)
    val r3TestResultViewModel: R3TestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: TestResultExplanationSheetViewModel = hiltViewModel(activity)

    // The constant key means the finish event is tracked once when the screen enters composition,
    // not on each recomposition.
    LaunchedEffect(key1 = true) {
        ixsanexViewModel.trackStudyFinished()
    }

    // 解説シートが開いていれば閉じ、閉じていれば画面を終了する
    BackHandler {
        // The state is read at the moment back is pressed. An open sheet is only collapsed; a
        // second press then logs screen time and closes the activity.
        when (r3TestResultViewModel.getUiState().bottomSheetValue) {
            BottomSheetValue.Expanded -> r3TestResultViewModel.collapseBottomSheet()
            BottomSheetValue.Collapsed -> {
                r3TestResultViewModel.sendLogScreenTime()
                activity.finish()
            }
        }
    }

    val uiState = r3TestResultViewModel.getUiState()
    // Dismiss logs the close and the screen time, then finishes. Cancel retries every question: it
    // starts the reload and navigates to R3 at once without waiting, and the first question is
    // loaded later in onSuccess, or the activity closes on failure. Settle retries only wrong
    // questions and navigates only inside the load callback.
    R3TestResultScreenContent(
        uiState = uiState,
        sheetContent = { testResultDetailScreen(bookName, chapterName) },
        onBottomSheetDismiss = {
            r3TestResultViewModel.sendLogClickClose()
            r3TestResultViewModel.sendLogScreenTime()
            activity.finish()
        },
        onBottomSheetCancel = {
            ixsanexViewModel.playerStop()
            r3TestResultViewModel.sendLogClickAction(true)
            ixsanexViewModel.reloadQuestionUnits(
                onSuccess = {
                    r3ViewModel.loadQuestion(isFirst = true)
                },
                onFailure = { activity.finish() }
            )
            r3TestResultViewModel.sendLogScreenTime()
            navController.navigate(route = IxsanexRoutes.R3.routeName)
        },
        onBottomSheetSettle = {
            ixsanexViewModel.playerStop()
            r3TestResultViewModel.sendLogClickAction(false)
            r3ViewModel.loadWrongQuestionUnits(
                callBack = {
                    r3TestResultViewModel.sendLogScreenTime()
                    navController.navigate(route = IxsanexRoutes.R3.routeName)
                }
            )
        },
        onExplanationButtonClick = {
            explanationSheetViewModel.loadResults(studiedRecords = r3ViewModel.studiedRecords)
            r3TestResultViewModel.expandBottomSheet()
        },
        onItemClick = { item ->
            explanationSheetViewModel.loadResults(item.page, r3ViewModel.studiedRecords)
            r3TestResultViewModel.expandBottomSheet()
        },
        sheetValueOnChange = { r3TestResultViewModel.setBottomSheetValue(it) },
        onFlagChanged = {
            if(it){
                // 画面閲覧のログを発行
                var questionId = ""
                // currentPage is treated as one-based, with 0 meaning no question page, so page 3
                // reads questions[2] and page 0 leaves questionId empty.
                if (explanationSheetViewModel.uiState.currentPage != 0) {
                    questionId = explanationSheetViewModel.uiState.questions[
                        explanationSheetViewModel.uiState.currentPage - 1].id
                }
                // With no current question unit, an empty id is logged.
                val questionUnitId = r3ViewModel.uiState.currentQuestionUnit?.id ?: ""
                explanationSheetViewModel.sendImpressionLog(questionId, questionUnitId, false, r3ViewModel.sessionId)
            } else{
                // 画面クローズのログを発行
                explanationSheetViewModel.sendLogClose()
                // 画面閲覧時間のログを発行
                explanationSheetViewModel.sendLogScreenTime()
            }
        }
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun R3TestResultScreenContent(
    uiState: R3TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onBottomSheetDismiss: () -> Unit = {},
    onBottomSheetCancel: () -> Unit = {},
    onBottomSheetSettle: () -> Unit = {},
    onExplanationButtonClick: () -> Unit = {},
    onItemClick: (R3TestResultItemUiState) -> Unit = {},
    sheetValueOnChange: (BottomSheetValue) -> Unit = {},
    onFlagChanged: (Boolean) -> Unit = {},
) {
    // For five result items this is 4. It is passed to each card as size next to that card's
    // index.
    val lastIndex = uiState.testResultItems.lastIndex
    // Every target value the sheet moves to, including one from a user drag, is first reported to
    // the view model. Returning true means no change is ever refused.
    val sheetState = rememberBottomSheetState(
        initialValue = BottomSheetValue.Collapsed,
        confirmStateChange = {
            sheetValueOnChange(it)
            true
        }
    )
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = sheetState
    )
    // The flag is remembered across recompositions. It is set only by a card tap and never reset
    // here, so the explanation button alone does not trigger the sheet logs.
    val shouldSendLog = remember { mutableStateOf(false) }
    // The effect runs again each time uiState.bottomSheetValue changes, and also at first
    // composition with Collapsed, when the flag is still false so nothing is logged. The
    // isExpanded and isCollapsed checks skip the animation when the sheet is already there, for
    // example after a drag that confirmStateChange already reported.
    LaunchedEffect(uiState.bottomSheetValue) {
        // ボトムシートの表示を uiState に合わせる
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (sheetState.isExpanded) {
                    sheetState.collapse()
                }
                // 画面クローズのログを送信する
                if (shouldSendLog.value) onFlagChanged(false)
            }
            BottomSheetValue.Expanded -> {
                if (sheetState.isCollapsed) {
                    sheetState.expand()
                }
                // 画面閲覧のログを送信する
                if (shouldSendLog.value) onFlagChanged(true)
            }
        }
    }
    // A peek height of 0 hides the collapsed sheet fully. The header's close button uses the
    // dismiss callback.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = { ResultHeader(onClick = onBottomSheetDismiss) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight with fill false lets the scrolling area grow up to the space left over
            // without being forced to fill it, so the bottom bar below it stays on screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                ToeicResultSummary(
                    uiState.questionCorrectCount,
                    uiState.questionTotalCount,
                    uiState.questionResultMessage,
                    Modifier.padding(start = 20.dp, end = 20.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))
                // The explanation button opens the sheet without setting shouldSendLog.
                ToeicExplanationButton(onClick = { onExplanationButtonClick() })
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderGray, RoundedCornerShape(8.dp))
                ) {
                    // Tapping a card sets the log flag before asking for that item's page, so the
                    // Expanded change that follows sends an impression log.
                    uiState.testResultItems
                        .forEachIndexed { questionIndex, item ->
                            ToeicResultCard(
                                item.questionNumber,
                                item.sentence,
                                result = item.testResultType,
                                index = questionIndex,
                                size = lastIndex,
                                onClick = {
                                    shouldSendLog.value = true
                                    onItemClick(item)
                                }
                            )
                        }
                }
                Spacer(modifier = Modifier.height(16.dp))
                // The timing table and caption appear only when there are items, because first()
                // and last() throw on an empty list.
                if (uiState.testResultItems.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderGray, RoundedCornerShape(8.dp))
                    ) {
                        ToeicTimeHeader()
                        // Only the first and last question numbers are passed, as the range the
                        // time rows cover.
                        ToeicTimeRows(
                            uiState.testResultItems.first().questionNumber,
                            uiState.testResultItems.last().questionNumber,
                            uiState.answeredTime,
                            uiState.diffTime,
                            uiState.isSolvedQuickly
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = uiState.caption,
                        modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                        color = SubText,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            // 3番目が間違えた問題のみ、4番目が全問の再挑戦
            ToeicBottomBar(
                Modifier.fillMaxWidth(),
                uiState.answeredTime != uiState.diffTime,
                onBottomSheetSettle,
                onBottomSheetCancel
            )
        }
    }
}

/**
 * Draws the top bar with a close button pinned to the start edge and the result title centred
 * across the full width.
 */
@Composable
private fun ResultHeader(
    onClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        // The click goes to the handler passed in, which on this screen is the dismiss callback
        // that logs and finishes the activity.
        ToeicCloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick
        )
        Text(
            text = stringResource(id = ResourceIds.resultTitle),
            modifier = Modifier.align(Alignment.Center),
            color = MainText,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
