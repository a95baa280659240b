/*
 * Shows the result of a finished test with the question list, a timing summary and a bottom sheet
 * of explanations. R2TestResultScreen gets four activity-scoped view models, builds their calls
 * into callbacks, and hands them to a stateless content composable. Whether the sheet is expanded
 * or collapsed is stored in R2TestResultViewModel's uiState. The content copies that value into
 * the scaffold's sheet through a LaunchedEffect, and sends sheet changes from user gestures back
 * through confirmStateChange. Toggle logging starts only after a word item has been tapped.
 */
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
import link.mikan.mikanandroid.ui.toeic.CloseButton as BackButton
import link.prirovex.mikanandroid.ui.toeic.ToeicExplanationButton as ExplanationButton
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes as TestRange
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as TestRangeHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar as TestResultButtons
import link.mikan.mikanandroid.ui.toeic.ResultCard as TestResultSummary
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion as TestResultWordItem
import link.prirovex.mikanandroid.ui.ixsanex.r2.R2TestResultExplanationSheetViewModel as ExplanationSheetViewModel

@Composable
fun R2TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String
){
    // If the context is not an AppCompatActivity, the composable returns and draws nothing. The
    // activity is needed because it owns the view models below.
    val activity = LocalContext.current as? AppCompatActivity ?: return

     // Passing the activity to hiltViewModel scopes each view model to the activity, not to the
     // navigation entry. Any composable that asks for the same type with this activity gets the
     // same instance.
     val ixsanexViewModel: IxsanexViewModel = hiltViewModel(activity)
     val r2ViewModel: R2ViewModel = hiltViewModel(activity)
     val r2TestResultViewModel: R2TestResultViewModel = hiltViewModel(activity)
     val explanationSheetViewModel: ExplanationSheetViewModel = hiltViewModel(activity)

    // The key true never changes, so study-finished tracking runs once per entry into composition
    // and not on each recomposition.
    LaunchedEffect(true){
        ixsanexViewModel.trackStudyFinished()
    }

    // The branch reads the stored sheet value, not the scaffold's own state. The first back press
    // only collapses an open sheet. A back press with the sheet collapsed logs screen time and
    // finishes the activity instead of popping navigation.
    BackHandler {
        when (r2TestResultViewModel.uiState.bottomSheetValue) {
            BottomSheetValue.Expanded -> r2TestResultViewModel.collapseBottomSheet()
            BottomSheetValue.Collapsed -> {
                r2TestResultViewModel.sendLogScreenTime()
                activity.finish()
            }
        }
    }

    // In onNextClick, navigation is not placed inside onSuccess. It is called right after
    // reloadQuestionUnits, so this code navigates whatever the reload's outcome, and onFailure
    // finishes the activity. In onRetryClick, navigation happens only inside the callback of
    // loadWrongQuestionUnits.
    R2TestResultScreenContent(
        uiState = r2TestResultViewModel.uiState,
        sheetContent = {
            BookChapterScreen(bookName, chapterName)
        },
        onFinishClick = {
            r2TestResultViewModel.sendLogClickClose()
            r2TestResultViewModel.sendLogScreenTime()
            activity.finish()
        },
        onNextClick = {
            ixsanexViewModel.playerStop()
            r2TestResultViewModel.sendLogClickAction(true)
            ixsanexViewModel.reloadQuestionUnits(
                onSuccess = {
                    r2ViewModel.loadQuestion(true)
                },
                onFailure = {
                    activity.finish()
                }
            )
            r2TestResultViewModel.sendLogScreenTime()
            navController.navigate(IxsanexRoutes.R2.routeName)
        },
        onRetryClick = {
            ixsanexViewModel.playerStop()
            r2TestResultViewModel.sendLogClickAction(false)
            r2ViewModel.loadWrongQuestionUnits {
                // Screen time is logged only once the wrong units have been loaded and the
                // callback runs.
                r2TestResultViewModel.sendLogScreenTime()
                // Posting to the main looper runs navigate on the main thread as a separate
                // message after the callback returns, whichever thread calls the callback.
                Handler(Looper.getMainLooper()).post {
                    navController.navigate(IxsanexRoutes.R2.routeName)
                }
            }
        },
        onExplanationClick = {
            explanationSheetViewModel.showResult(studiedRecords = r2ViewModel.studyRecords)
            r2TestResultViewModel.expandBottomSheet()
        },
        onItemClick = { itemUiState ->
            with(explanationSheetViewModel){
                // Passing the item's page opens the sheet at that question. The explanation button
                // calls showResult without a page.
                showResult(itemUiState.page, r2ViewModel.studyRecords)
            }
            r2TestResultViewModel.expandBottomSheet()
        },
        onSheetStateChangeClick = { r2TestResultViewModel.setBottomSheetValue(it) },
        onToggle = { show ->
            if(show){
                // Page 0 maps to an empty id. Other pages index questions one below the page, so
                // currentPage 3 reads questions[2].id.
                val explanation =  if(explanationSheetViewModel.uiState.currentPage != 0) explanationSheetViewModel.uiState.questions[explanationSheetViewModel.uiState.currentPage-1].id else ""

                // Sent only when the sheet opens. isCorrect is always false here, and a missing
                // current question unit is logged as an empty id.
                explanationSheetViewModel.sendImpLog(
                    questionId = explanation,
                    questionUnitId = r2ViewModel.uiState.getCurrentQuestionUnit()?.id ?: "",
                    isCorrect = false,
                    sessionId = r2ViewModel.sessionId,
                )
            }else{
                // On close, the close event and the sheet's screen time are logged in that order.
                explanationSheetViewModel.sendLogClose()
                explanationSheetViewModel.sendLogScreenTime()
            }

        }
    )

}

/**
 * Stateless: it draws from uiState alone and reports every action through callbacks that default
 * to no-ops.
 */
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
    // Passed as size to every item. It is -1 for an empty list, but then no item is drawn.
    val lastIndex = uiState.testResultItems.lastIndex
    // Every requested sheet value, whether from a drag or from expand/collapse, is forwarded to
    // the view model. Returning true means no change is ever refused, so the stored value follows
    // user gestures.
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

    // Restarts whenever the stored value changes and moves the scaffold to match. The isExpanded
    // and isCollapsed checks skip the animation when a drag has already put the sheet there; the
    // toggle is still reported. Opening through the explanation button logs only once an item has
    // been tapped earlier.
    LaunchedEffect(uiState.bottomSheetValue){
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) scaffoldState.bottomSheetState.collapse()
                if (shouldSendLog) onToggle(false)
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) scaffoldState.bottomSheetState.expand()
                if (shouldSendLog) onToggle(true)
            }
        }
    }
    // With a peek height of 0 the collapsed sheet is fully hidden. The close action in the top bar
    // uses onFinishClick.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = { R2TestResultActions(onFinishClick) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column(modifier = Modifier){
            // weight with fill = false lets the scrolling part shrink to its content but never
            // grow past the remaining height, so the buttons below stay visible at the bottom.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                TestResultSummary(
                    correctCount = uiState.questionCorrectCount,
                    questionCount = uiState.questionTotalCount,
                    resultMessage = uiState.questionResultMessage,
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
                    // Each tap sets shouldSendLog before onItemClick. This way the expand it
                    // triggers is already reported as a toggle.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        TestResultWordItem(
                            num = item.questionNumber,
                            text = item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = { shouldSendLog = true; onItemClick(item) }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))

                // The range block is shown only for a non-empty list, because first() and last()
                // throw NoSuchElementException on an empty one.
                if(uiState.testResultItems.isNotEmpty()){
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderGray, RoundedCornerShape(8.dp))
                    ) {
                        TestRangeHeader()
                        // Bounds come from list order, not min and max. Items numbered 5 to 9 give
                        // 5 and 9.
                        TestRange(
                            firstQuestionNumber = uiState.testResultItems.first().questionNumber,
                            lastQuestionNumber = uiState.testResultItems.last().questionNumber,
                            answeredTime = uiState.answeredTime,
                            diffTime = uiState.diffTime,
                            isDiffFaster = uiState.isSolvedQuickly
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = uiState.caption,
                        modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                        color = SubTextGray,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            // The wrong-answers button is enabled only when not every question was correct. Seven
            // of ten enables it, while ten of ten and zero of zero disable it.
            TestResultButtons(
                modifier = Modifier.fillMaxWidth(),
                isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
                onClickWrong = onRetryClick,
                onClickNext = onNextClick
            )


        }
    }
}

/**
 * The caller passes onFinishClick into this parameter, and it is wired to the back button.
 */
@Composable
private fun R2TestResultActions(
    onRetryClick: () -> Unit = {},
){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ){
        // The button sits at the start and the title is centered across the full width, so the
        // title does not shift with the button's size.
        BackButton(
            modifier = Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
            onClick = onRetryClick,
            )
        Text(
            text = stringResource(R.string.test_result),
            modifier = Modifier.align(Alignment.Center),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

}
