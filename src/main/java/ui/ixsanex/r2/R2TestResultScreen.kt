package ui.ixsanex.r2

import android.os.Handler
import android.os.Looper
import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import link.prirovex.mikanandroid.compose.theme.BorderGray
import link.prirovex.mikanandroid.compose.theme.SubTextGray
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.prirovex.mikanandroid.ui.toeic.BackButton
import link.prirovex.mikanandroid.ui.toeic.ExplanationButton
import link.prirovex.mikanandroid.ui.toeic.TestRange
import link.prirovex.mikanandroid.ui.toeic.TestRangeHeader
import link.prirovex.mikanandroid.ui.toeic.TestResultButtons
import link.prirovex.mikanandroid.ui.toeic.TestResultSummary
import link.prirovex.mikanandroid.ui.toeic.TestResultWordItem

@Composable
fun R2TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String
){
    // Without an AppCompatActivity host the screen draws nothing, because the view models below
    // are scoped to the activity and shared with the other R2 screens.
    val activity = LocalContext.current as? AppCompatActivity ?: return

     val ixsanexViewModel: IxsanexViewModel = hiltViewModel(activity)
     val r2ViewModel: R2ViewModel = hiltViewModel(activity)
     val r2TestResultViewModel: R2TestResultViewModel = hiltViewModel(activity)
     val explanationSheetViewModel: ExplanationSheetViewModel = hiltViewModel(activity)

    LaunchedEffect(true){
        ixsanexViewModel.onResultShown()
    }

    // Back closes an open sheet first; only with the sheet collapsed does it clear the result
    // state and finish the activity.
    BackHandler {
        when (r2TestResultViewModel.uiState.sheetValue) {
            BottomSheetValue.Expanded -> r2TestResultViewModel.collapseSheet()
            BottomSheetValue.Collapsed -> {
                r2TestResultViewModel.clearState()
                activity.finish()
            }
        }
    }

    R2TestResultScreenContent(
        uiState = r2TestResultViewModel.uiState,
        sheetContent = {
            ExplanationSheet(bookName, chapterName)
        },
        onFinishClick = {
            r2TestResultViewModel.sendFinishLog()
            r2TestResultViewModel.clearState()
            activity.finish()
        },
        onNextClick = {
            ixsanexViewModel.clearResult()
            r2TestResultViewModel.sendActionLog(true)
            ixsanexViewModel.goToNextStep(
                nextComponent = {
                    r2ViewModel.setCompleted(true)
                },
                onReceivedVocabularyId = {
                    activity.finish()
                }
            )
            r2TestResultViewModel.clearState()
            navController.navigate(IxsanexRoutes.R2.routeName)
        },
        onRetryClick = {
            ixsanexViewModel.clearResult()
            r2TestResultViewModel.sendActionLog(false)
            r2ViewModel.retry {
                r2TestResultViewModel.clearState()
                // Navigation is posted to the main looper instead of being run inline, so it
                // happens on the main thread after the retry callback returns, whatever thread
                // retry invokes it on.
                Handler(Looper.getMainLooper()).post {
                    navController.navigate(IxsanexRoutes.R2.routeName)
                }
            }
        },
        onExplanationClick = {
            explanationSheetViewModel.showExplanation(questions = r2ViewModel.questions)
            r2TestResultViewModel.expandSheet()
        },
        onItemClick = { itemUiState ->
            with(explanationSheetViewModel){
                showExplanation(itemUiState.questionIndex, r2ViewModel.questions)
            }
            r2TestResultViewModel.expandSheet()
        },
        onSheetStateChangeClick = { r2TestResultViewModel.updateSheetValue(it) },
        onToggle = { show ->
            if(show){
                // Index 0 selects no question, so the logged title is empty there; any other index
                // n maps to pages[n - 1], e.g. selectedIndex 3 logs the title of pages[2].
                val explanation =  if(explanationSheetViewModel.uiState.selectedIndex != 0) explanationSheetViewModel.uiState.pages[explanationSheetViewModel.uiState.selectedIndex-1].title else ""

                // A missing current question is logged as an empty word rather than skipping the
                // log.
                explanationSheetViewModel.sendOpenLog(
                    selectedQuestion = explanation,
                    selectedWord = r2ViewModel.uiState.currentQuestion?.word ?: "",
                    isBulkMode = false,
                    string = r2ViewModel.category,
                )
            }else{
                explanationSheetViewModel.sendCloseLog()
                // The selection is cleared on close, so the next open through the general
                // explanation button does not log the previously chosen question.
                explanationSheetViewModel.clearSelection()
            }

        }
    )

}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun R2TestResultScreenContent(
    uiState: R2TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onFinishClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onExplanationClick: () -> Unit = {},
    onItemClick: (R2TestResultItemUiState) -> Unit = {},
    onSheetStateChangeClick: (BottomSheetValue) -> Unit = {},
    onToggle: (Boolean) -> Unit = {},
) {
    // For an empty list lastIndex is -1, and no word item is drawn.
    val lastIndex = uiState.items.lastIndex
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onSheetStateChangeClick(bottomSheetValue)
                true
            }
        )
    )
    // Sheet toggles are only reported once the user has opened a word item
    var shouldSendLog by remember { mutableStateOf( false ) }

    // The view model's sheetValue is the source of truth; this effect drives the real sheet to
    // match it and reports the toggle, so a collapse or expand requested from code still moves the
    // sheet.
    LaunchedEffect(uiState.sheetValue){
        when (uiState.sheetValue) {
            BottomSheetValue.Collapsed -> {
                // The isExpanded/isCollapsed guards skip the animation when the sheet already sits
                // in the target state, as it does when the user dragged it and confirmStateChange
                // has already updated the view model.
                if (scaffoldState.bottomSheetState.isExpanded) scaffoldState.bottomSheetState.collapse()
                if (shouldSendLog) onToggle(false)
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) scaffoldState.bottomSheetState.expand()
                if (shouldSendLog) onToggle(true)
            }
        }
    }
    // A peek height of zero hides the sheet completely while it is collapsed.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = { R2TestResultActions(onFinishClick) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column(modifier = Modifier){
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                TestResultSummary(
                    correctAnswerCount = uiState.correctCount,
                    totalQuestionCount = uiState.totalCount,
                    span = uiState.span,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                )
                Spacer(modifier = Modifier.height(16.dp))
                ExplanationButton(onClick = { onExplanationClick() })
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderGray, RoundedCornerShape(8.dp))
                ) {
                    uiState.items.forEachIndexed { index, item ->
                        TestResultWordItem(
                            word = item.word,
                            meaning = item.meaning,
                            result = item.result,
                            index = index,
                            lastIndex = lastIndex,
                            onClick = { shouldSendLog = true; onItemClick(item) }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))

                // The range block reads first() and last(), which would throw on an empty list, so
                // this check must stay around it.
                if(uiState.items.isNotEmpty()){
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderGray, RoundedCornerShape(8.dp))
                    ) {
                        TestRangeHeader()
                        TestRange(
                            firstPageId = uiState.items.first().word,
                            lastPageId = uiState.items.last().word,
                            chapterId = uiState.chapterId,
                            bookId = uiState.bookId,
                            rangeId = uiState.rangeId
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = uiState.note,
                        modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                        color = SubTextGray,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            TestResultButtons(
                modifier = Modifier.fillMaxWidth(),
                showGoToMistakeButton = uiState.correctCount != uiState.totalCount,
                onClickGoToMistake = onRetryClick,
                onClickGoToNextStep = onNextClick
            )


        }
    }
}

@Composable
private fun R2TestResultActions(
    onRetryClick: () -> Unit = {},
){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ){
        BackButton(
            modifier = Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
            onClick = onRetryClick,
            )
        Text(
            text = stringResource(R.string.test_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

}
