/*
 * Shows a TOEIC Part 7 detail screen as a tabbed horizontal pager: the first page holds the
 * passage with an English/Japanese switch, and each later page holds one question with its
 * choices, explanation and a report link. ToeicPart7DetailContent gets the view model, registers
 * it as a lifecycle observer and passes its uiState down to PagerContent. Page selection runs both
 * ways: a change to uiState.currentPage scrolls the pager, and every page the pager lands on is
 * reported back through goToPage. The report link opens a URL that the view model builds from the
 * current book, chapter and question unit.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part7

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import app.ui.components.ClickableItem
import app.ui.components.Side
import app.ui.components.TextSwitch
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.SecondaryText
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.ShowText as HtmlText
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import ui.toeic.part7.ToeicPart7HorizontalPagerTabs

@Composable
private fun BodyTextSection(
    bodyTextJp: String,
    bodyTextEn: String,
) {
    // rememberSaveable keeps the chosen side across recomposition and saved-state restore,
    // starting on Left, which is the English text.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // weight(1f, fill = false) lets the scrolling text take only the height it needs, up to
        // the space left after the switch, so the switch stays on screen below a long passage.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, fill = false),
        ) {
            // The left side of the switch shows the English text
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }
        // The switch is given switchState as its starting selection, so it matches the shown text.
        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(R.string.body_text),
            rightText = stringResource(R.string.toeic_part6_body_text_translation),
            defaultState = switchState,
            onStateChanged = { switchState = it },
        )
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart7DetailUiState,
    pageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()
    // Index 0 is the body text tab and question i sits at index i + 1, matching the pager's page
    // numbering.
    val titles = listOf(stringResource(R.string.body_text)) + uiState.questions.map { it.title }
    // One tab color for the body text page and one for each question
    val colors = MutableList(uiState.questions.size + 1) { AppTheme.colors.tabColor }.toList()
    // Re-runs whenever uiState.currentPage changes. The guard skips pages the pager does not have,
    // so with 3 questions (4 pages) a currentPage of 5 is ignored. It also skips pages the pager
    // already shows, so a page reported back through pageChanged does not start a second scroll.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }
    // Keyed on pagerState, so this collector lives as long as the pager. snapshotFlow emits each
    // new currentPage, including pages passed through during a swipe, and collectLatest forwards
    // each one to pageChanged.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collectLatest { pageChanged(it) }
    }
    ToeicPart7HorizontalPagerTabs(pagerState, titles, colors)
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) {
        // Page 0 is the passage and page n shows questions[n - 1]. getOrNull leaves the page empty
        // if the list has fewer questions than the pager count.
        when (it) {
            0 -> BodyTextSection(uiState.bodyTextJa, uiState.bodyTextEn)
            else -> uiState.questions.getOrNull(it - 1)?.let { question ->
                QuestionSection(
                    question.explanation,
                    question.questionEn,
                    question.questionJa,
                    question.choices,
                    onClickReport,
                )
            }
        }
    }
}

@Composable
private fun QuestionSection(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<ToeicPart7DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // The English question is rendered as formatted text across the full width. The plain
        // Japanese translation goes below it in smaller secondary text.
        HtmlText(
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
            questionEn,
            16
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = questionJa,
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
            color = SecondaryText,
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Choices are drawn in list order, each with its own answer status, before the
        // explanation.
        choices.forEach {
            AnswerChoiceItem(
                it.answerStatus,
                it.title,
                it.englishContent,
                it.japaneseContent
            )
        }
        HtmlView(html = explanation)
        ClickableItem(
            Modifier.padding(start = 16.dp, end = 16.dp),
            onClickReport
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun ToeicPart7DetailContent() {
    // The cast throws if the screen is not hosted in an AppCompatActivity. Passing the activity to
    // hiltViewModel scopes the view model to the activity rather than to this composable.
    val activity = (LocalContext.current as AppCompatActivity)
    val viewModel: ToeicPart7DetailViewModel = hiltViewModel(activity)
    val uriHandler = LocalUriHandler.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Registering once per lifecycleOwner lets the view model receive lifecycle events. The effect
    // does not re-add the observer on recomposition.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(viewModel)
    }

    Scaffold { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(innerPadding)
        ) {
            PagerContent(
                uiState = viewModel.uiState,
                pageChanged = { viewModel.goToPage(it) }
            ) {
                // This trailing lambda is onClickReport. It reads uiState at click time, so the
                // URL reflects the unit loaded when the user taps.
                uriHandler.openUri(
                    viewModel.buildQuestionUnitUrl(
                        viewModel.uiState.bookName,
                        viewModel.uiState.chapterName,
                        viewModel.uiState.questionUnitId,
                    )
                )
            }
        }
    }
}
