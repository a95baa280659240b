/*
 * Shows a test result's detail as a horizontal pager with tabs: page 0 is the passage with an
 * English/translation switch, and each later page is one question with its choices, explanation
 * and a report button. testResultDetailScreen passes the explanation sheet view model's uiState to
 * showPagerContent, which keeps the pager and uiState.currentPage in step both ways. A change to
 * currentPage scrolls the pager, and every page the pager settles on is sent back through
 * selectQuestionIndex. Tab colours mark each question as correct or incorrect, and the report
 * action opens a URL built from the book, the chapter and the current question unit id.
 */
package app.ixsanex.quiz

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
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
import app.ui.components.TextSwitch
import report.ReportButton
import app.ui.components.Side
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.DefaultTabColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.compose.theme.SheetHandleColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView

/**
 * Tab colour for the body-text page, which has no correctness of its own.
 */
private val neutralColor = DefaultTabColor
private val accentColor = IncorrectColor

/**
 * Renders the intro page with a bilingual switch between Japanese and English body text.
 */
@Composable
private fun bodyText(bodyTextJp: String, bodyTextEn: String) {
    // rememberSaveable keeps the chosen side across configuration changes; Left means the English
    // text is shown.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(Modifier.fillMaxSize()) {
        // weight(1f, fill = false) lets the scrolling text take only as much height as it needs,
        // up to the space left, so the switch below stays visible.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .weight(1f, fill = false)
        ) {
            // The left label (body text) maps to bodyTextEn and the right label (translation) maps
            // to the Japanese text.
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }
        val leftTitle = stringResource(R.string.result_detail_body_text)
        val rightTitle = stringResource(R.string.result_detail_translation)
        // The switch always starts from the left side; the shown text follows its callback.
        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = leftTitle,
            rightText = rightTitle,
            defaultState = Side.Left,
            onStateChanged = { switchState = it }
        )
    }
}

/**
 * Draws one question page in a single scrolling column: the English question, the Japanese
 * question, the choices, the explanation and then the report button.
 */
@Composable
private fun showQuestionContent(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<R3TestResultExplanationUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        HtmlView(
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
            questionEn
        )
        Spacer(Modifier.height(4.dp))
        Text(
            questionJa,
            Modifier.padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
            color = SubTextColor,
            fontSize = 12.sp
        )
        // Choices render in list order, and each carries its own answerStatus for
        // AnswerChoiceItem.
        choices.forEach {
            AnswerChoiceItem(it.answerStatus, it.title, it.englishContent, it.japaneseContent)
        }
        HtmlView(html = explanation)
        val paddingModifier = Modifier.padding(start = 16.dp, end = 16.dp)
        ReportButton(modifier = paddingModifier, onClick = onClickReport)
        Spacer(Modifier.height(16.dp))
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun showPagerContent(
    uiState: R3TestResultExplanationUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    // Pager state shared by the tabs and the pager, so both read the same current page.
    val pagerState = rememberPagerState()
    // Title i belongs to pager page i. With 3 questions this gives 4 titles: the body text title,
    // then the 3 question titles.
    val titles = listOf(stringResource(R.string.result_detail_body_text)) + uiState.questions.map { it.title }
    // Aligned with titles by index. Page 0 gets neutralColor, and each question page gets
    // CorrectColor or IncorrectColor from isCorrect.
    val statusColors =
        listOf(neutralColor) + uiState.questions.map { if (it.isCorrect) CorrectColor else IncorrectColor }

    // Reruns whenever the view model's page changes. The guard ignores out-of-range pages: with 3
    // questions the pageCount is 4, so a currentPage of 5 is skipped. It also skips the page
    // already shown, so a swipe the pager reported back does not animate again.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount &&
            pagerState.currentPage != uiState.currentPage
        ) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }
    // snapshotFlow emits the current page on first collection and then on each change. The raw
    // pager index, with 0 for the body page, goes to onPageChanged.
    LaunchedEffect(pagerState) {
        snapshotFlow {
            pagerState.currentPage
        }.collectLatest {
            onPageChanged(it)
        }
    }

    // Tabs get the same pagerState plus titles and colours indexed like the pages.
    R3HorizontalPagerTabs(pagerState, titles, statusColors)
    // Page 0 is the body text; the following pages are the questions in order.
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { index ->
        if (index == 0) {
            bodyText(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            // Page i shows question i - 1. If no question exists at that index, the page stays
            // empty instead of throwing.
            uiState.questions.getOrNull(index - 1)?.let {
                showQuestionContent(
                    questionEn = it.questionEn,
                    questionJa = it.questionJa,
                    choices = it.choices,
                    explanation = it.explanation,
                    onClickReport = onClickReport
                )
            }
        }
    }
}

/**
 * Shows the result detail screen with page content and explanation actions.
 */
@Composable
fun testResultDetailScreen(bookName: String, chapterName: String) {
    // The cast throws if the context is not an AppCompatActivity. Both view models are scoped to
    // that activity, so this screen shares them with other screens in the same activity.
    val activity = LocalContext.current as AppCompatActivity
    val r3ViewModel = hiltViewModel<QuizViewModel>(activity)
    val viewModel = hiltViewModel<TestResultExplanationSheetViewModel>(activity)
    val uriHandler = LocalUriHandler.current
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(paddingValues)
        ) {
            // Centres a 32 by 4 dp rounded bar drawn as the sheet handle.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(SheetHandleColor, RoundedCornerShape(50))
                )
            }
            // On report, the test book id falls back to an empty string when there is no current
            // question unit. The share URL is then built and opened through the platform URI
            // handler.
            showPagerContent(
                uiState = viewModel.uiState,
                onPageChanged = { viewModel.selectQuestionIndex(it) },
                onClickReport = {
                    val testBookId = r3ViewModel.uiState.currentQuestionUnit?.id ?: ""
                    val uri = viewModel.createShareUrl(bookName, chapterName, testBookId)
                    uriHandler.openUri(uri)
                }
            )
        }
    }
}
