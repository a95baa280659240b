/*
 * Shows a detail screen with one horizontally swipeable page per question, under a tab row, backed
 * by a Hilt view model. Each page shows the English sentence in bold, two HTML blocks and a report
 * item. The pager and the view model's current page are kept in step both ways: settled pages go
 * to selectQuestion, and a changed uiState.currentPage scrolls the pager. The report click opens a
 * URL that the view model builds from the book name, chapter name and question unit id.
 */
package app.quiz2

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ixsanex.r4.R4HorizontalPagerTabs as TabContent
import app.ui.components.ClickableItem
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collect
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.TextPrimary
import link.prirovex.mikanandroid.ui.toeic.HtmlView

@Composable
fun IxsanexR4DetailContent() {
    // The cast fails unless this composable runs inside an AppCompatActivity. Passing the activity
    // to hiltViewModel scopes the view model to the activity, not to a navigation entry.
    val context = LocalContext.current as AppCompatActivity
    val viewModel: IxsanexR4DetailViewModel = hiltViewModel(context)
    val uriHandler = LocalUriHandler.current
    Scaffold {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            // The report lambda reads viewModel.uiState when it is clicked, not when it is
            // composed, so the URL uses the state at click time.
            PagerContent(
                uiState = viewModel.uiState,
                onPageSelected = {
                    viewModel.selectQuestion(it)
                },
                onClickReport = {
                    uriHandler.openUri(
                        viewModel.buildUrl(
                            bookName = viewModel.uiState.bookName,
                            chapterName = viewModel.uiState.chapterName,
                            questionUnitOrDisplayId = viewModel.uiState.questionUnitId
                        )
                    )
                }
            )
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexR4DetailUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()
    val tabTitles = uiState.questions.map {
        it.title
    }
    // Builds one colour per question, all the theme primary, so this list matches tabTitles in
    // length.
    val tabColors = uiState.questions.map {
        AppTheme.colors.primary
    }
    // Move the pager when the selected question changes in the state
    LaunchedEffect(uiState.currentPage) {
        // The bound check skips pages the pager doesn't have yet: with 3 questions and currentPage
        // 5, nothing scrolls. The inequality check stops a swipe's own echo from scrolling the
        // pager again.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.scrollToPage(uiState.currentPage)
        }
    }
    // Report every page the pager settles on
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page once at start and then only when it changes. So page
        // 0 is reported on first composition, and each later settled page is reported once.
        snapshotFlow { pagerState.currentPage }
            .collect { page ->
                onPageSelected(page)
            }
    }
    // TabContent gets the same pagerState and one title and colour per question.
    TabContent(pagerState = pagerState, pagerTitles = tabTitles, colors = tabColors)
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        val question = uiState.questions.getOrNull(page) ?: return@HorizontalPager
        ResultCard(
            explanation = question.explanation,
            resultJa = question.resultJa,
            sentenceEn = question.sentenceEn,
            onClickReport = onClickReport
        )
    }
}

@Composable
private fun ResultCard(explanation: String, resultJa: String, sentenceEn: String, onClickReport: () -> Unit) {
    // Each page scrolls vertically on its own, so long HTML doesn't stretch the pager.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Text(modifier = Modifier.fillMaxWidth().padding(16.dp, 20.dp, 16.dp, 12.dp), text = sentenceEn, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        HtmlView(modifier = Modifier.fillMaxWidth().padding(16.dp, 20.dp, 16.dp, 12.dp), html = resultJa)
        HtmlView(html = explanation)
        ClickableItem(modifier = Modifier.padding(start = 16.dp, end = 16.dp), onClick = onClickReport)
        Spacer(modifier = Modifier.height(16.dp))
    }
}
