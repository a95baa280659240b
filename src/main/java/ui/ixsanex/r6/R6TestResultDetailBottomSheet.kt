/*
 * Builds the content of a bottom sheet that pages through per-question explanations of a test
 * result. R6TestResultDetailBottomSheet takes two view models scoped to the hosting activity,
 * draws a drag-handle header, and hands the explanation view model's state to PagerContent.
 * PagerContent keeps the pager and the view model's current page in step in both directions. It
 * renders each page with choiceExplanation. The report action builds a web URL from the book name,
 * the chapter name and R6ViewModel's current question unit id, then opens it.
 */
package ui.ixsanex.r6

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import app.ui.components.ClickableItem
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.compose.theme.LinkTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView

/**
 * Feeds uiState.questions to both the tab strip and the pager, using the same index, so tab i, its
 * color and page i describe the same question.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: R6TestResultExplanationUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
) {
    // Created without arguments, so the pager starts at page 0; its page count comes from the
    // count passed to HorizontalPager below.
    val pagerState = rememberPagerState()

    // ページタイトルと色のリスト
    val titles = uiState.questions.map { it.id }
    // A green or red marker for each tab follows isCorrect; for questions [correct, wrong] this
    // gives [CorrectColor, IncorrectColor].
    val colors = uiState.questions.map { q ->
        if (q.isCorrect) {
            CorrectColor
        } else {
            IncorrectColor
        }
    }

    // uiStateの変化を監視してpagerStateを更新
    LaunchedEffect(uiState.currentPage) {
        // Skips out-of-range pages, for example currentPage 7 with 5 questions. It also skips the
        // page already shown, so the round trip from onPageSelected back into uiState does not
        // start another animation.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            // Suspends until the animation ends. If currentPage changes mid-scroll, the effect is
            // restarted with the new key and the old animation is cancelled.
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // pagerStateの変化を監視して親に通知
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the page on the first collection too, so the parent is told about
        // page 0 as soon as the sheet opens. It emits again only when the page actually changes.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageSelected(page)
        }
    }

    // ページスクローラー
    R6HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = titles,
        units = colors,
    )

    // ページ
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        val question = uiState.questions.getOrNull(page) ?: return@HorizontalPager
        // Draws nothing for an index past the end of the list, which can happen if the questions
        // list shrinks while the pager still composes an old page.
        choiceExplanation(
            explanation = question.explanation,
            answerSentencePartialHtml = question.answerSentencePartialHtml,
            choices = question.choices,
            onClickReport = onClickReport,
        )
    }
}

/**
 * Lays out one page as a single vertical scroll: the question sentence, the answer choices in list
 * order, the explanation, then the report item.
 */
@Composable
private fun choiceExplanation(
    explanation: String,
    answerSentencePartialHtml: String,
    choices: List<R6TestResultExplanationUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    // rememberScrollState is called inside each pager page, so every page keeps its own scroll
    // position.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        // 問題文
        HtmlView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            html = answerSentencePartialHtml,
        )

        // 選択肢
        choices.forEach { choice ->
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
            )
        }

        // 解説
        HtmlView(html = explanation)
        // Separates the explanation from the report item.
        Spacer(modifier = Modifier.size(16.dp))

        // 報告
        ClickableItem(
            onClick = onClickReport,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
        )

        // Leaves space below the report item so it is not flush with the bottom edge when scrolled
        // to the end.
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * BottomSheetの中身
 */
@Composable
fun R6TestResultDetailBottomSheet(
    bookName: String,
    chapterName: String,
    isCorrect: Boolean = false,
    onClickReport: () -> Unit = {},
) {
    val context = LocalContext.current
    // The composition context must be an AppCompatActivity for the cast and the activity-scoped
    // hiltViewModel calls below.
    val activity = context as AppCompatActivity
    // Scoped to the activity rather than to this composable, so any caller that also scopes to
    // this activity gets the same instance.
    val r6ViewModel = hiltViewModel<R6ViewModel>(activity)
    val viewModel = hiltViewModel<ExplainSheetViewModel>(activity)
    val uriHandler = LocalUriHandler.current

    // The uiState is read with getUiState() on each recomposition. The pager's report action uses
    // R6ViewModel's current question unit id, not the explanation view model's selected page. It
    // sends an empty id when that unit is null.
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(paddingValues)
        ) {
            // ヘッダー
            if (isCorrect) {
                // Shown only when isCorrect. The 32dp spacer on the left balances the row so the
                // handle sits between it and the text.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(modifier = Modifier.size(32.dp))
                    Box(
                        modifier = Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(HandleColor, RoundedCornerShape(50)),
                    )
                    // Calls the onClickReport parameter, which does nothing by default. This is
                    // separate from the URL-opening report action passed to PagerContent.
                    Text(
                        text = stringResource(R.string.result_detail_correct),
                        modifier = Modifier
                            .padding(top = 16.dp, end = 16.dp)
                            .clickable(onClick = onClickReport),
                        color = LinkTextColor,
                        fontSize = 16.sp,
                    )
                }
            } else {
                // When not correct, only the centered drag handle is drawn.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Box(
                        modifier = Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(HandleColor, RoundedCornerShape(50)),
                    )
                }
            }

            // 中身
            PagerContent(
                uiState = viewModel.getUiState(),
                onPageSelected = viewModel::selectQuestionUnit,
                onClickReport = {
                    val url = viewModel.buildWebUrl(
                        bookName = bookName,
                        chapterName = chapterName,
                        questionUnitOrDisplayId = r6ViewModel.uiState.getCurrentQuestionUnitUiState()?.id ?: "",
                    )
                    uriHandler.openUri(url)
                },
            )
        }
    }
}
