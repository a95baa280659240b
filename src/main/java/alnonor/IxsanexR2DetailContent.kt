/*
 * Renders a detail screen as a tabbed horizontal pager. The first page shows body text that can be
 * switched between English and Japanese. Each later page shows one question with its choices, its
 * explanation and a report item. The screen takes its state from an activity-scoped Hilt view
 * model and hands it to PagerContent. Page changes flow both ways: a new currentPage in the state
 * scrolls the pager, and swipes are reported back through selectIndex.
 */
package alnonor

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
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText
import app.ui.components.ClickableItem
import app.ui.components.Side
import app.ui.components.TextSwitch
import ui.ixsanex.r2.R2HorizontalPagerTabs

@Composable
private fun BodyTextSection(bodyTextJp: String, bodyTextEn: String) {
    // rememberSaveable keeps the chosen side across recreation; Left shows the English text and
    // Right the Japanese text.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(Modifier.fillMaxSize()) {
        // With fill = false the weight caps this box at the height the switch leaves over, so long
        // text scrolls inside it while the switch stays visible below.
        Box(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, fill = false)
        ) {
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }
        // The switch is given switchState as its starting selection, so it matches the shown text.
        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(id = R.string.body_text),
            rightText = stringResource(id = R.string.translation),
            defaultState = switchState,
            onStateChanged = { switchState = it }
        )
    }
}

@Composable
fun IxsanexR2DetailScreen() {
    // The cast throws if the hosting context is not an AppCompatActivity. Passing the activity as
    // owner scopes the view model to the activity rather than to this composable.
    val activity = LocalContext.current as AppCompatActivity
    val viewModel: IxsanexR2DetailViewModel = hiltViewModel(activity)
    val uriHandler = LocalUriHandler.current
    Scaffold { contentPadding ->
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(contentPadding)
        ) {
            // Swipes reach the view model through selectIndex.
            PagerContent(
                viewModel.getUiState(),
                { page -> viewModel.selectIndex(page) },
                onClickReport = {
                    uriHandler.openUri(
                        viewModel.buildQuestionDetailUrl(
                            viewModel.getUiState().bookName,
                            viewModel.getUiState().chapterName,
                            viewModel.getUiState().questionId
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
    uiState: IxsanexR2DetailUiState,
    onPageChange: (Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    val pagerState = rememberPagerState()
    // One body-text tab plus one tab per question, so the tab count equals the pager's page count:
    // 3 questions give 4 tabs and 4 pages.
    val tabTitles = buildList {
        add(stringResource(R.string.body_text))
        addAll(uiState.questions.map { it.title })
    }
    // Every tab gets the same colour, one entry per tab.
    val tabColors = buildList {
        add(AppTheme.colors.tabColor)
        repeat(uiState.questions.size) {
            add(AppTheme.colors.tabColor)
        }
    }

    // The guard ignores indices past the last page, so currentPage 5 with 4 pages does nothing. It
    // also skips the scroll when the pager is already on that page, which stops the page reported
    // below from being sent back as a scroll.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Keyed on pagerState, so the collector starts once. snapshotFlow emits the starting page and
    // then each change, and each value goes to onPageChange.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collectLatest { page ->
                onPageChange(page)
            }
    }

    R2HorizontalPagerTabs(pagerState, tabTitles, tabColors)
    // Page 0 holds the body text, every following page one question.
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        if (page == 0) {
            BodyTextSection(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            // Page 1 maps to question index 0; getOrNull leaves a page blank when the list has
            // fewer questions.
            val question = uiState.questions.getOrNull(page - 1)
            if (question != null) {
                QuestionSection(
                    explanation = question.explanation,
                    questionEn = question.questionEn,
                    choices = question.choices,
                    onClickReport = onClickReport
                )
            }
        }
    }
}

@Composable
private fun QuestionSection(
    explanation: String,
    questionEn: String,
    choices: List<IxsanexR2DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    // The question, choices, explanation and report item scroll together as one column.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        ShowText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            text = questionEn,
        )
        // Choices are drawn in list order, one item each.
        choices.forEach { choice ->
            AnswerChoiceItem(
                choice.answerStatus,
                choice.title,
                choice.englishContent,
                choice.japaneseContent,
            )
        }
        HtmlView(html = explanation)
        // Clicking this item calls onClickReport, which opens the question's URL.
        ClickableItem(
            Modifier.padding(start = 16.dp, end = 16.dp),
            onClickReport,
        )
        // Leaves space below the report item at the end of the scroll.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
