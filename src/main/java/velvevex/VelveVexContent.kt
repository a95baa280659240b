/*
 * Shows a reading passage and its follow-up questions as swipeable pages, with a tab strip above
 * them. The entry composable gets its view model from the hosting activity and passes the UI state
 * and two callbacks down to the pager. The pager and the view model keep the current page in step
 * both ways: a swipe is reported back through the page-change callback, and a page change in the
 * state scrolls the pager. Page 0 holds the passage with an English/Japanese toggle, and each
 * later page holds one question with its choices, explanation and report action.
 */
package velvevex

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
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
import app.ui.components.Side as SwitchState
import app.ui.components.TextSwitch
import app.ui.components.ClickableItem as drawClickableItem
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem as Content
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.QuestionText
import app.r5result.R5HorizontalPagerTabs

private fun createSwitchState(): MutableState<SwitchState> = mutableStateOf(SwitchState.Left)

@Composable
private fun BilingualBodyText(bodyTextJp: String, bodyTextEn: String) {
    // Kept with rememberSaveable so the chosen language can outlive recomposition and, where the
    // value can be saved, a configuration change.
    val switchState = rememberSaveable { createSwitchState() }

    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f, fill = false) lets the scrolling text shrink to leave room for the switch
        // below it, without stretching short text to fill the column.
        Box(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, fill = false)
        ) {
            // The left switch position shows the English text
            HtmlView(
                html = if (switchState.value == SwitchState.Left) bodyTextEn else bodyTextJp
            )
        }

        // The callback only writes the shared state; the text above re-reads it on the next
        // recomposition.
        TextSwitch(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(R.string.body_text),
            rightText = stringResource(R.string.translation),
            defaultState = SwitchState.Left
        ) { switchState.value = it }
    }
}

@Composable
fun QuestionDetailContent() {
    // This cast throws unless the composable is hosted directly in an AppCompatActivity.
    val activity = LocalContext.current as AppCompatActivity
    // Passing the activity as the owner scopes the view model to the activity rather than to a
    // navigation entry.
    val viewModel: VelveVexViewModel = hiltViewModel(activity)
    val uriHandler = LocalUriHandler.current

    Scaffold { padding ->
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(Color.White)
                .padding(padding)
        ) {
            PagerContent(
                uiState = viewModel.uiState,
                onPageChange = { viewModel.goToPage(it) },
                onClickReport = {
                    val route = viewModel.buildQuestionRoute(
                        viewModel.uiState.bookName,
                        viewModel.uiState.chapterName,
                        viewModel.uiState.questionId
                    )

                    uriHandler.openUri(route)
                }
            )
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: VelveVexUiState,
    onPageChange: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()

    // The body-text tab comes first so tab i lines up with pager page i; for example, two
    // questions give three titles.
    val tabTitles = listOf(stringResource(R.string.body_text)) + uiState.questions.map { it.title }

    // One colour per tab, questions.size + 1 in all, to match the titles.
    val colors = listOf(AppTheme.colors.primary) + List(uiState.questions.size) { AppTheme.colors.primary }

    // Moves the pager to the page requested by the state
    LaunchedEffect(uiState.currentPage) {
        // The guard skips pages that do not exist yet and pages already shown. With 2 questions (3
        // pages), a request for page 3 is ignored. It also stops the echo of onPageChange from
        // starting a second scroll.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Reports every page the pager settles on
    LaunchedEffect(pagerState) {
        // collectLatest drops a pending callback when a newer page arrives, so only the latest
        // settled page is reported.
        snapshotFlow { pagerState.currentPage }.collectLatest { onPageChange(it) }
    }

    R5HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = tabTitles,
        tabColors = colors
    )

    // The extra page is the body text, so page p shows question p - 1.
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        if (page == 0) {
            BilingualBodyText(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            val questionIndex = page - 1
            // getOrNull leaves the page blank instead of throwing if the list shrinks while a page
            // is still composed.
            val question = uiState.questions.getOrNull(questionIndex)

            if (question != null) {
                ExplanationSection(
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
private fun ExplanationSection(
    explanation: String,
    questionEn: String,
    choices: List<VelveVexUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    // One scroll covers the whole page, so long explanations and many choices stay reachable.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
    ) {
        QuestionText(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            text = questionEn
        )
        // Choices render in list order, each with its answer status.
        choices.forEach { choice ->
            Content(
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
                answerStatus = choice.answerStatus
            )
        }

        HtmlView(html = explanation)
        // The report action reuses the callback from QuestionDetailContent, which opens the built
        // route.
        drawClickableItem(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp), onClick = onClickReport
        )

        Spacer(modifier = Modifier.height(16.dp))
    }
}
