/*
 * Renders a detail screen as a horizontal pager whose first page is a passage with an
 * English/Japanese switch and whose following pages each show one question with its choices,
 * explanation and a report link. ContentScreen fetches the activity-scoped view model and hands
 * its uiState to PagerContent, which builds the tabs and pages. Page selection runs both ways:
 * swiping reports the page to the view model through selectQuestion, and a change to
 * uiState.currentPage scrolls the pager. Page index 0 is always the passage, so question i sits at
 * page i + 1.
 */
package app.ui.ixsanex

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
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.components.ClickableItem
import app.ui.components.Side
import app.ui.components.TextSwitch
import app.ixsanex.quiz.R3HorizontalPagerTabs
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.QuestionText

@Composable
private fun BodyTextSection(
    bodyTextJp: String,
    bodyTextEn: String
) {
    // rememberSaveable keeps the chosen side across configuration changes; Left, the default,
    // shows the English text.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(modifier = Modifier.fillMaxSize()) {
        // weight with fill = false lets the scrolling text take at most the space left over while
        // shrinking to its content, so the switch below stays on screen even for a long passage.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .weight(1f, fill = false)
        ) {
            // Left のときは英文、それ以外は和訳を表示
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }
        // defaultState follows switchState, so the switch's initial side matches a restored
        // switchState.
        TextSwitch(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(R.string.body_text),
            rightText = stringResource(R.string.translation),
            defaultState = switchState,
            onStateChanged = { switchState = it }
        )
    }
}

@Composable
fun ContentScreen() {
    // The cast throws if the composition is not hosted by an AppCompatActivity; passing the
    // activity to hiltViewModel scopes the view model to the activity rather than to a navigation
    // entry.
    val context = LocalContext.current as AppCompatActivity
    val viewModel: IxsanexR3DetailViewModel = hiltViewModel(context)
    val uriHandler = LocalUriHandler.current
    Scaffold { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(contentPadding)
        ) {
            // The report URL is built at click time from the current uiState, so it uses whatever
            // book, chapter and question unit are shown at that moment.
            PagerContent(
                uiState = viewModel.uiState,
                // タブ切り替えイベントをViewModelに通知
                onPageChanged = { page ->
                    viewModel.selectQuestion(page)
                },
                onClickReport = {
                    // 報告用のURLを開く
                    uriHandler.openUri(
                        viewModel.buildQuestionUrl(
                            viewModel.uiState.bookName,
                            viewModel.uiState.chapterName,
                            viewModel.uiState.questionUnitId
                        )
                    )
                }
            )
        }
    }
}

/**
 * Pager と PagerTabs を用いてコンテンツを表示
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexR3DetailUiState,
    onPageChanged: (page: Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    // Starts on page 0; the two effects below bring it in line with uiState.
    val pagerState = rememberPagerState()
    // タブタイトル: 本文タブ + 各問題のタイトル
    val titles = buildList {
        // 本文タブは先頭に固定で追加
        add(stringResource(R.string.body_text))
        // Titles line up with pages: with three questions there are four tabs, and tab 2 is the
        // second question (qIndex 1).
        addAll(uiState.questions.map { it.title })
    }
    // タブ色
    val titleColors = buildList {
        // One color per title, all the same, so this list has the same length as titles.
        add(AppTheme.colors.primary)
        repeat(uiState.questions.size) {
            add(AppTheme.colors.primary)
        }
    }
    // uiState のページに Pager を合わせる
    LaunchedEffect(uiState.currentPage) {
        // Skips pages past the current page count, for example before the questions arrive, and
        // skips the scroll when the pager is already on that page, so a change driven by the view
        // model does not scroll twice.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.scrollToPage(uiState.currentPage)
        }
    }
    // ユーザーによるタブ切り替えを外だしへ通知
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page when the effect starts and again on each distinct
        // change, so the view model also hears page 0 at startup and any page reached by
        // scrollToPage. Keyed on pagerState, the collector starts once and keeps the onPageChanged
        // passed at that time.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageChanged(page)
        }
    }
    // タブ
    R3HorizontalPagerTabs(pagerState, titles, titleColors)
    // タブのコンテンツページ
    val itemCount = 1 + uiState.questions.size // ページ数
    HorizontalPager(
        count = itemCount,
        state  = pagerState,
        modifier = Modifier.fillMaxWidth()
    ) {
        if (it == 0) {
            BodyTextSection(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            val qIndex = (it - 1)
            // getOrNull leaves the page empty instead of throwing if the page index runs past the
            // questions list.
            val question = uiState.questions.getOrNull(qIndex)
            question?.let {
                ExplanationEntry(
                    explanation = question.explanation,
                    questionEn = question.questionEn,
                    questionJa = question.questionJa,
                    choices = question.choices,
                    onClickReport = onClickReport,
                )
            }
        }
    }
}

@Composable
private fun ExplanationEntry(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<IxsanexR3DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
    ) {
        // The English question comes first, with its Japanese translation below in smaller grey
        // text.
        QuestionText(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            text = questionEn
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = questionJa,
            modifier = Modifier.padding(start = 20.dp, bottom = 16.dp, end = 20.dp),
            color = SubTextColor,
            fontSize = 12.sp
        )
        // One row per choice in list order; an empty list shows no rows, and answerStatus is
        // passed through for each row to display.
        choices.forEach { choice ->
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent
            )
        }
        HtmlView(html = explanation)
        // Tapping runs onClickReport, which in ContentScreen opens the report URL.
        ClickableItem(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            onClick = onClickReport
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}
