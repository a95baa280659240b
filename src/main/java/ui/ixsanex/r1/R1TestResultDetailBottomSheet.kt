/*
 * Shows a sheet of per-question explanations for a test result, one question per page of a
 * horizontal pager. ChapterResultScreen takes two view models scoped to the hosting activity,
 * draws a sheet handle, and passes the explanation view model's UI state to PagerContent.
 * PagerContent keeps the pager and the view model's current page in step both ways: a page change
 * in the view model scrolls the pager, and a page change in the pager is sent back through
 * onPageSelected. Each page draws ExplanationSection for one question.
 */
package ui.ixsanex.r1

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AccentTextColor
import link.prirovex.mikanandroid.compose.theme.CorrectAnswerColor
import link.prirovex.mikanandroid.compose.theme.IncorrectAnswerColor
import link.prirovex.mikanandroid.compose.theme.SheetHandleColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import app.ui.components.ClickableItem
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: R1TestResultExplanationUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
) {
    // No initial page is given, so the pager starts at page 0 until the effect below scrolls it to
    // the view model's page.
    val pagerState = rememberPagerState()
    // Both tab lists are built in question order, so tab i matches page i; for questions [correct,
    // wrong] the colors are [CorrectAnswerColor, IncorrectAnswerColor].
    val anchorTexts = uiState.questions.map { it.title }
    val anchorColors = uiState.questions.map { if (it.isCorrect) CorrectAnswerColor else IncorrectAnswerColor }
    // Runs again each time the view model's page changes. The bound check skips a page past the
    // end, such as page 5 with 3 questions. The equality check skips the scroll when the change
    // came from a swipe that the pager has already made.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }
    // Keyed on the pager state, so one collector runs for the life of this pager.
    LaunchedEffect(pagerState) {
        // The pager is the source of swipes. Each settled page is pushed into the view model,
        // which feeds uiState.currentPage and so the effect above. collectLatest drops a page that
        // is replaced before its handler finishes. The initial page is skipped so it does not
        // overwrite the view model's page.
        snapshotFlow { pagerState.currentPage }.drop(1).collectLatest { page ->
            onPageSelected(page)
        }
    }
    // The tabs share pagerState with the pager below, so the selected tab follows the shown page.
    R1HorizontalPagerTabs(pagerState, anchorTexts, anchorColors)
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { index ->
        val question = uiState.questions.getOrNull(index)
        // getOrNull leaves a page blank instead of throwing when the index has no question.
        if (question != null) {
            ExplanationSection(
                question.explanation,
                question.descriptionJa,
                question.questionEn,
                question.questionJa,
                question.choices,
                onClickReport
            )
        }
    }
}

@Composable
private fun ExplanationSection(
    explanation: String,
    descriptionJa: String,
    questionEn: String,
    questionJa: String,
    choices: List<R1TestResultExplanationUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    // Each page scrolls on its own, with a scroll state remembered per page.
    Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 12.dp)
        ) {
            Text(
                text = descriptionJa,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                fontSize = 12.sp,
                color = SubTextColor
            )
            ShowText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                text = "$questionEn<br>$questionJa",
            )
        }
        // Draws one item per choice, in list order; an empty list draws no choices.
        choices.forEach {
            AnswerChoiceItem(
                answerStatus = it.answerStatus,
                choiceTitle = it.title,
                englishContent = it.englishContent,
                japaneseContent = it.japaneseContent
            )
        }
        HtmlView(html = explanation)
        // The report item calls the same onClickReport that was passed in, which from
        // ChapterResultScreen opens the question URL.
        ClickableItem(modifier = Modifier.padding(start = 16.dp, end = 16.dp), onClick = onClickReport)
        Spacer(Modifier.size(16.dp))
    }
}

@Composable
fun ChapterResultScreen(
    bookName: String,
    chapterName: String,
    showSolved: Boolean = false,
    onClickReport: () -> Unit = {},
) {
    // The cast throws if the context is not an AppCompatActivity. Scoping both view models to the
    // activity lets this screen share their state with the rest of that activity.
    val activity = LocalContext.current as AppCompatActivity
    val r1ViewModel: IxsanexR1ViewModel = hiltViewModel(activity)
    val viewModel: R1TestResultExplanationViewModel = hiltViewModel(activity)
    val uriHandler = LocalUriHandler.current
    Scaffold { padding ->
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(padding)
        ) {
            // Sheet handle, with the solved-answer link beside it when shown
            if (showSolved) {
                // SpaceBetween puts the spacer at the start, the handle in between and the link
                // text at the end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(Modifier.size(32.dp))
                    Box(
                        Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(SheetHandleColor, RoundedCornerShape(50))
                    )
                    // This text calls the screen's own onClickReport parameter, not the
                    // URL-opening lambda given to PagerContent below.
                    Text(
                        text = stringResource(R.string.result_detail_correct),
                        modifier = Modifier
                            .padding(top = 16.dp, end = 16.dp)
                            .clickable(onClick = onClickReport),
                        color = AccentTextColor,
                        fontSize = 16.sp
                    )
                }
            } else {
                // Without the link, the handle is centered in a full-width box.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Box(
                        Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(SheetHandleColor, RoundedCornerShape(50))
                    )
                }
            }
            // The UI state is read from the view model on each composition. The report lambda
            // builds a URL from the book name, the chapter name and the current question unit id
            // in r1ViewModel. It passes an empty string when there is no current unit.
            PagerContent(
                uiState = viewModel.getUiState(),
                onPageSelected = { page -> viewModel.setCurrentPage(page) },
                onClickReport = {
                    uriHandler.openUri(
                        viewModel.buildQuestionUrl(
                            bookName = bookName,
                            chapterName = chapterName,
                            questionUnitOrDisplayId = r1ViewModel.uiState.currentQuestionUnitState?.id ?: ""
                        )
                    )
                }
            )
        }
    }

}
