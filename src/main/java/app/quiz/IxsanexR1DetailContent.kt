/*
 * Shows a paged list of question explanations with tabs, where each page holds a description, the
 * question in English and Japanese, the answer choices, the explanation and a report item. The
 * screen takes an activity-scoped view model and passes its uiState to PagerContent. PagerContent
 * keeps the pager and uiState.currentPage in step in both directions: state changes scroll the
 * pager, and swipes go back through selectQuestion. Tapping the report item opens a question URL
 * built from the current state.
 */
package app.quiz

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
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.DescriptionTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import app.ui.components.ClickableItem as drawClickableItem
import ui.ixsanex.r1.R1HorizontalPagerTabs as PagerTabs

@Composable
fun IxsanexR1DetailScreen() {
    // The cast throws if the composition's context is not itself an AppCompatActivity, so this
    // screen must be hosted directly by one.
    val activity = LocalContext.current as AppCompatActivity
    // Passing the activity as the ViewModelStoreOwner scopes the view model to the activity, so it
    // outlives this composable and is shared with other callers that use that activity.
    val viewModel = hiltViewModel<IxsanexR1DetailViewModel>(activity)
    val uriHandler = LocalUriHandler.current
    Scaffold {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            PagerContent(
                uiState = viewModel.uiState,
                viewModel::selectQuestion
            ) {
                // Runs at click time, so the URL is built from the book name, chapter name and
                // question unit id that uiState holds when the report item is tapped.
                with(viewModel) {
                    uriHandler.openUri(
                        buildQuestionUrl(
                            uiState.bookName,
                            uiState.chapterName,
                            uiState.questionUnitId
                        )
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexR1DetailUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit
) {
    val pagerState = rememberPagerState()
    val tabTitles = uiState.questions.map { it.title }
    // Holds one entry per question, all the same theme color, so it matches tabTitles in size.
    val tabColors = buildList {
        repeat(uiState.questions.size) {
            add(AppTheme.colors.tabColor)
        }
    }
    // Follows page changes requested through the UI state.
    LaunchedEffect(key1 = uiState.currentPage) {
        // Skips out-of-range targets and the page already shown. For example, with 3 questions
        // currentPage 3 is ignored because the valid pages are 0 to 2. This guard also ends the
        // echo when a programmatic scroll is reported back with the same index.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }
    // Reports pages reached by swiping.
    LaunchedEffect(key1 = pagerState) {
        // snapshotFlow emits the current page when collection starts and again on each change, so
        // onPageSelected also receives page 0 at launch and the pages reached by the animated
        // scroll above.
        snapshotFlow { pagerState.currentPage }.collectLatest {
            onPageSelected(it)
        }
    }
    PagerTabs(pagerState, tabTitles, tabColors)
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        val questionContent = uiState.questions.getOrNull(page) ?: return@HorizontalPager
        QuestionExplanation(
            explanation = questionContent.explanation,
            descriptionJa = questionContent.descriptionJa,
            questionEn = questionContent.questionEn,
            questionJa = questionContent.questionJa,
            choices = questionContent.choices,
            onClickReport = onClickReport
        )
    }
}

@Composable
private fun QuestionExplanation(
    explanation: String,
    descriptionJa: String,
    questionEn: String,
    questionJa: String,
    choices: List<IxsanexR1DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    // Each page remembers its own scroll state, so long content scrolls vertically within the
    // page.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 12.dp)
        ) {
            Text(
                text = descriptionJa,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                color = DescriptionTextColor,
                fontSize = 12.sp
            )
            // Puts the English and Japanese question text into one HtmlView, separated by two HTML
            // line breaks.
            HtmlView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                html = questionEn + "<br><br>" + questionJa
            )
        }
        // Draws one AnswerChoiceItem per choice in list order; an empty list draws none.
        choices.forEach { choiceContent ->
            AnswerChoiceItem(
                choiceContent.answerStatus,
                choiceContent.title,
                choiceContent.englishContent,
                choiceContent.japaneseContent
            )
        }
        HtmlView(html = explanation)
        // Tapping this item calls onClickReport, which in IxsanexR1DetailScreen opens the question
        // URL.
        drawClickableItem(
            Modifier.padding(start = 16.dp, end = 16.dp),
            onClickReport
        )
        Spacer(Modifier.height(16.dp))
    }

}
