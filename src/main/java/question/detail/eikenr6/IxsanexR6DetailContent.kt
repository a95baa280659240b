/*
 * Renders a question detail screen as a tab strip over a horizontal pager, with one page per
 * question in the view model's UI state. Each page shows the answer sentence HTML, the answer
 * choices, the explanation HTML and a report item. Page selection flows both ways: swipes are
 * passed to selectQuestion, and a change to currentPage in the UI state animates the pager to
 * match. The report item opens a URL that the view model builds from the current book, chapter and
 * question unit.
 */
package question.detail.eikenr6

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import app.ui.components.ClickableItem
import ui.ixsanex.r6.R6HorizontalPagerTabs

@Composable
fun IxsanexR6DetailContent() {
    val activity = LocalContext.current as AppCompatActivity
    // Scoped to the activity's store rather than this composable, so the same instance is returned
    // to anything asking with that activity as owner.
    val viewModel: IxsanexR6DetailViewModel = hiltViewModel(viewModelStoreOwner = activity)
    val uriHandler = LocalUriHandler.current
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(paddingValues)
        ) {
            // The report lambda calls getUiState again at click time, so the URL uses the state
            // current when clicked.
            PagerContent(
                uiState = viewModel.getUiState(),
                onPageSelected = { page ->
                    viewModel.selectQuestion(page)
                },
                onClickReport = {
                    uriHandler.openUri(
                        viewModel.buildQuestionUrl(
                            bookName = viewModel.getUiState().bookName,
                            chapterName = viewModel.getUiState().chapterName,
                            questionUnitOrDisplayId = viewModel.getUiState().questionUnitId,
                        ),
                    )
                }
            )
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexR6DetailUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
) {
    // One state shared by the tab row and the pager keeps both on the same page; it starts at page
    // 0.
    val pagerState = rememberPagerState()
    val titles = uiState.questions.map { it.title }
    // Gives one identical tab colour per question, so the list lines up index for index with
    // titles; for example, 3 questions give 3 copies of tabColor.
    val colors = buildList {
        repeat(uiState.questions.size) {
            add(AppFonts.localTheme.tabColor)
        }
    }

    // Scroll the pager to the selected question when it changes elsewhere
    LaunchedEffect(uiState.currentPage) {
        // The bound check skips a page the pager lacks, such as currentPage 4 with only 3
        // questions; the equality check skips the scroll when a swipe already put the pager there.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Report pages the user swipes to
    LaunchedEffect(pagerState) {
        // Keyed on a remembered state, so this runs once; snapshotFlow emits the starting page and
        // then each change, so onPageSelected also receives the initial page 0.
        snapshotFlow {
            pagerState.currentPage
        }.collectLatest { page ->
            onPageSelected(page)
        }
    }

    R6HorizontalPagerTabs(pagerState, titles, colors)

    // The count follows the question list; getOrNull makes an index past the list's end render
    // nothing rather than throw.
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        uiState.questions.getOrNull(page)?.let { question ->
            Explanation(
                explanation = question.explanation,
                answerSentencePartialHtml = question.answerSentencePartialHtml,
                choices = question.choices,
                onClickReport = onClickReport,
            )
        }
    }
}

@Composable
private fun Explanation(
    explanation: String,
    answerSentencePartialHtml: String,
    choices: List<IxsanexR6DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    // Each page remembers its own scroll state, so scrolling one question leaves the others where
    // they were.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // Only this HtmlView gets the 16dp padding; the explanation below uses HtmlView's default
        // modifier.
        HtmlView(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp), html = answerSentencePartialHtml)
        // Choices appear in list order, one item each, and an empty list shows none.
        choices.forEach { choice ->
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
            )
        }
        HtmlView(html = explanation)
        Spacer(modifier = Modifier.height(16.dp))
        // Padding is horizontal only, because the surrounding Spacers supply the vertical gaps; a
        // click runs the screen's report handler.
        ClickableItem(modifier = Modifier.padding(start = 16.dp, end = 16.dp), onClick = onClickReport)
        Spacer(modifier = Modifier.height(16.dp))
    }
}
