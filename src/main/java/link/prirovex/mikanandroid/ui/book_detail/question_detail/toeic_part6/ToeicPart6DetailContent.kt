/*
 * Renders the detail screen for one TOEIC Part 6 set as a tab row over a horizontal pager, where
 * the first page shows the passage and each later page shows one question. ToeicPart6DetailContent
 * gets an activity-scoped view model, registers it as a lifecycle observer and passes its uiState
 * down to PagerContent. The pager page is kept in step with the view model both ways: swipes go
 * out through setCurrentPage, and changes to uiState.currentPage scroll the pager. A question
 * page's report item opens a URL built from the view model's book, chapter and question id.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part6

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
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.appcompat.app.AppCompatActivity
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import app.ui.components.ClickableItem
import app.ui.components.Side
import app.ui.components.TextSwitch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText
import app.toeic.part6.ToeicPart6HorizontalPagerTabs

/**
 * Shows the passage in one language at a time, chosen with TextSwitch; rememberSaveable keeps the
 * chosen side across configuration changes.
 */
@Composable
private fun BodyText(
    bodyTextJp: String,
    bodyTextEn: String
) {
    var switchState by rememberSaveable {
        mutableStateOf(Side.Left)
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // weight with fill = false limits the scrolling text to the height left over by the
        // switch, so the switch stays below it instead of being pushed off screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, fill = false)
        ) {
            // Left shows the English body text, Right the Japanese one
            ShowText(
                text = if (switchState == Side.Left) bodyTextEn else bodyTextJp,
            )
        }
        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(R.string.toeic_part6_body_text),
            rightText = stringResource(R.string.toeic_part6_body_text_translation),
            defaultState = Side.Left
        ) {
            switchState = it
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart6DetailUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()
    val bodyTextTitle = stringResource(R.string.toeic_part6_body_text)
    // One passage tab followed by one tab per question, so the title count equals the pager count
    // of questions.size + 1.
    val tabTitles = buildList {
        add(bodyTextTitle) // 本文タブ
        uiState.questions.map { it.title }.forEach { add(it) }
    }
    // Every tab gets the same primary color, built with the same count as tabTitles so each title
    // has a color.
    val tabColors = buildList {
        add(AppTheme.colors.primary)
        repeat(uiState.questions.size) { add(AppTheme.colors.primary) }
    }
    // Scrolls the pager when the view model's page changes; the bound check skips an index the
    // pager does not have, and the equality check skips pages the pager already shows, such as
    // those that came from a swipe.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount
            && pagerState.currentPage != uiState.currentPage
        ) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }
    // snapshotFlow emits the current page on collection and again after each change, so
    // setCurrentPage also receives the starting page, not only swipes.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collect { page ->
                onPageChanged(page)
            }
    }
    ToeicPart6HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = tabTitles,
        tabColors = tabColors
    )

    // Page 0 is the passage, and page n maps to question n - 1; with 3 questions the count is 4
    // and page 2 shows questions[1].
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        if (page == 0) {
            BodyText(
                bodyTextJp = uiState.bodyTextJa,
                bodyTextEn = uiState.bodyTextEn
            )
        } else {
            // Leaves the page empty when no question exists at that index.
            val question = uiState.questions.getOrNull(page - 1) ?: return@HorizontalPager
            QuestionContent(
                explanation = question.explanation,
                questionEn = question.questionEn,
                choices = question.choices,
                onClickReport = onClickReport
            )
        }
    }
}

/**
 * Stacks the question text, the answer choices, the explanation and the report item in one
 * scrolling column.
 */
@Composable
private fun QuestionContent(
    explanation: String,
    questionEn: String,
    choices: List<ToeicPart6DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        ShowText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            text = questionEn,
            textSize = 16
        )

        Spacer(Modifier.height(16.dp))

        for (choice in choices) {
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent
            )
        }

        ShowText(text = explanation)

        ClickableItem(modifier = Modifier.padding(start = 16.dp, end = 16.dp), onClickReport)

        Spacer(Modifier.height(16.dp))
    }
}

@Composable
fun ToeicPart6DetailContent() {
    // LocalContext must be an AppCompatActivity or the cast throws; scoping to the activity lets
    // other composables in that activity get the same instance.
    val viewModel = hiltViewModel<ToeicPart6DetailViewModel>(LocalContext.current as AppCompatActivity)
    val uiUrlHandler = LocalUriHandler.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so the observer is added once per owner rather than on every
    // recomposition.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(viewModel)
    }
    Scaffold {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            PagerContent(
                uiState = viewModel.uiState,
                onPageChanged = { viewModel.setCurrentPage(it) },
                onClickReport = {
                    uiUrlHandler.openUri(
                        viewModel.buildReportUrl(
                            bookName = viewModel.uiState.bookName,
                            chapterName = viewModel.uiState.chapterName,
                            questionUnitOrDisplayId = viewModel.uiState.questionId,
                        )
                    )
                }
            )
        }
    }
}
