/*
 * Renders a TOEIC Part 5 question detail screen as a horizontal pager with one page per question
 * in the view model's UI state. ToeicPart5DetailContent gets an activity-scoped view model,
 * registers it as a lifecycle observer, and hands its state and callbacks to PagerContent.
 * PagerContent keeps the pager position and the state's current page in step in both directions.
 * QuestionDetailContent draws each page: either a title or the question text, then the answer
 * choices, the HTML explanation and a report item whose click opens a URL built by the view model.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part5

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import app.ui.components.ClickableItem
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText as StyledText
import ui.toeic.part5.ToeicPart5HorizontalPagerTabs

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart5DetailUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
    showReport: Boolean = false,
) {
    val pagerState = rememberPagerState()

    val questions = uiState.questions.map { it.title }
    // Move the pager when the selected page changes from outside
    LaunchedEffect(uiState.currentPage) {
        // Only scrolls when the requested page exists in the pager. For example, currentPage 5
        // with 3 pages is ignored until the effect restarts on a later currentPage change.
        if (uiState.currentPage < pagerState.pageCount) {
            // Skipping the scroll when the pager is already there breaks the loop with the flow
            // below. A swipe reports the page, the state's currentPage changes, this effect
            // restarts, finds the pages equal and does nothing.
            if (pagerState.currentPage != uiState.currentPage) {
                pagerState.scrollToPage(uiState.currentPage)
            }
        }
    }

    // Report page changes made in the pager
    LaunchedEffect(pagerState) {
        // The flow emits the pager's current page on start and again on each later change. Because
        // the effect is keyed on pagerState, one collector runs for the life of that state.
        snapshotFlow {
            pagerState.currentPage
        }.collectLatest { page ->
            onPageSelected(page)
        }
    }

    // The tabs take the question titles in the same order as the pages, so tab index and page
    // index match.
    ToeicPart5HorizontalPagerTabs(pagerState, questions, emptyList())

    // getOrNull leaves a page blank rather than throwing if the question list shrinks between the
    // count given here and the content lambda.
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        uiState.questions.getOrNull(page)?.let { question ->
            QuestionDetailContent(
                explanation = question.explanation,
                descriptionJa = question.descriptionJa,
                questionEn = question.questionEn,
                questionJa = question.questionJa,
                choices = question.choices,
                onClickReport = onClickReport,
                title = question.title,
                showTitle = showReport,
            )
        }
    }
}

@Composable
private fun QuestionDetailContent(
    explanation: String,
    descriptionJa: String,
    questionEn: String,
    questionJa: String,
    choices: List<ToeicPart5DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
    title: String = "",
    showTitle: Boolean = false,
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(16.dp, 20.dp, 16.dp, 12.dp),
        ) {
            // When showTitle is true, only the title is shown, and the description and both
            // question texts are left out. The choices, explanation and report item below are
            // drawn either way.
            if (showTitle) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colors.primary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 28.sp,
                )
            } else {
                Text(
                    descriptionJa,
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp),
                    color = AppTheme.colors.text,
                    fontSize = 12.sp,
                )
                // Arguments are positional: modifier, text, then a text size of 20. The Japanese
                // text below passes size 12 and a color resource.
                StyledText(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    questionEn,
                    20,
                )
                Spacer(modifier = Modifier.height(4.dp))
                StyledText(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    questionJa,
                    12,
                    R.color.sub_text,
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
        }
        // One AnswerChoiceItem is drawn per choice, in list order, each with its answer status and
        // both language versions.
        choices.forEach { choice ->
            AnswerChoiceItem(
                choice.answerStatus,
                choice.title,
                choice.englishContent,
                choice.japaneseContent,
            )
        }

        HtmlView(
            html = explanation,
        )
        ClickableItem(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp),
            onClick = onClickReport,
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun ToeicPart5DetailContent() {
    // The cast throws ClassCastException if the composition's context is not an AppCompatActivity.
    // Scoping the view model to the activity means other screens in the same activity get the same
    // instance.
    val activity = LocalContext.current as AppCompatActivity
    val model: ToeicPart5DetailViewModel = hiltViewModel(activity)
    val uriHandler = LocalUriHandler.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so the observer is added once per owner rather than on each
    // recomposition.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(model)
    }
    Scaffold { padding ->
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(padding),
        ) {
            // The report lambda reads model.uiState when clicked, so the URL uses the book,
            // chapter and question id current at that moment.
            PagerContent(
                uiState = model.uiState,
                onPageSelected = model::selectQuestion,
                onClickReport = {
                    val url = model.buildQuestionUrl(
                        bookName = model.uiState.bookName,
                        chapterName = model.uiState.chapterName,
                        questionUnitOrDisplayId = model.uiState.questionId,
                    )
                    uriHandler.openUri(url)
                },
                showReport = model.uiState.isAAAType,
            )
        }
    }
}
