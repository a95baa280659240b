/*
 * Renders the result explanation sheet for a TOEIC Part 5 test. It shows a drag handle, tabs
 * coloured by correctness, and a horizontal pager with one scrollable explanation page per
 * question. resultDetailActions obtains two activity-scoped view models, reads the explanation UI
 * state and passes it to PagerContent. PagerContent keeps the pager position and the view model's
 * current page in step in both directions. Each page is drawn by resultDetailBody from one
 * question's fields, and the report action builds a question URL and opens it through the URI
 * handler.
 */
package part5

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BodyTextColor
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem as AnswerChoiceItemContent
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import report.ReportButton
import ui.toeic.part5.ToeicPart5HorizontalPagerTabs
import ui.toeic.part5.ToeicPart5TestResultExplanationSheetViewModel
import ui.toeic.part5.ToeicPart5TestResultExplanationUiState
import ui.toeic.part5.ToeicPart5ViewModel

/**
 * Draws the tab row and the pager for all questions. It syncs the pager with uiState.currentPage:
 * changes from the view model scroll the pager, and pages the user settles on are reported through
 * onPageSelected.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart5TestResultExplanationUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
    isDetailPage: Boolean = false,
) {
    // The pager state is remembered across recompositions, so the pager position survives uiState
    // updates.
    val pagerState = rememberPagerState()
    val questionTitles = uiState.questions.map { it.title }
    // The colours are built in the same order as questionTitles, so tab i gets question i's title
    // and its correct or incorrect colour.
    val answerColors = uiState.questions.map { q -> if (q.isCorrect) CorrectColor else IncorrectColor }

    // Keyed on currentPage, so this effect restarts only when the view model selects a different
    // page.
    LaunchedEffect(uiState.currentPage) {
        // The bounds check skips a page index the pager does not have yet. The equality check
        // prevents a redundant scroll when the page change came from the user swiping, which the
        // second effect has already reported.
        if (
            uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage
        ) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Keyed on pagerState, so one collector runs for the lifetime of this pager.
    LaunchedEffect(pagerState) {
        // drop(1) discards the initial snapshot so composition alone does not report a selection.
        // The filter passes only pairs where scrolling has stopped, so intermediate pages during a
        // fling are not reported. collectLatest keeps just the newest settled page. For example, a
        // swipe from page 0 to page 2 reports only 2, once the scroll ends.
        snapshotFlow { pagerState.isScrollInProgress to pagerState.currentPage }.drop(1)
            .filter { !it.first }
            .collectLatest { (_, page) -> onPageSelected(page) }
    }

    ToeicPart5HorizontalPagerTabs(pagerState, questionTitles, answerColors)
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        val question = uiState.questions.getOrNull(page)
        // The null check guards against the page index outrunning the question list between
        // recompositions. With an empty list the pager count is 0, so no page is composed.
        if (question != null) {
            // questionNumber and totalQuestions are both zero-based. With three questions, the
            // last page passes questionNumber 2 and totalQuestions 2.
            resultDetailBody(
                explanation = question.explanation,
                title = question.title,
                answeredSeconds = question.answeredSeconds,
                diffTime = question.diffTime,
                isSolvedQuickly = question.isSolvedQuickly,
                descriptionJa = question.descriptionJa,
                questionEn = question.questionEn,
                questionJa = question.questionJa,
                choices = question.choices,
                recommendAnsweredSeconds = question.recommendAnsweredSeconds,
                caption = question.caption,
                questionNumber = page,
                totalQuestions = uiState.questions.lastIndex,
                onClickReport = onClickReport,
                resultTitle = question.resultSentenceEn,
                isTitleOnly = isDetailPage,
            )
        }
    }
}

/**
 * Hosts the whole sheet inside a Scaffold and wires the view models to PagerContent. The
 * composition context must be an AppCompatActivity, because the cast throws a ClassCastException
 * otherwise.
 */
@Composable
fun resultDetailActions(
    explanationSheetTitle: String = "",
    questionUnitTitle: String = "",
    isDetailPage: Boolean = false,
) {
    val context = LocalContext.current
    // Passing the activity as the owner scopes this view model to the activity, so the instance is
    // shared with other screens in that activity.
    val toeicPart5ViewModel = hiltViewModel<ToeicPart5ViewModel>(context as AppCompatActivity)
    // After the cast above, context is smart-cast to AppCompatActivity, so this view model is
    // activity-scoped too.
    val viewModel = hiltViewModel<ToeicPart5TestResultExplanationSheetViewModel>(
        context
    )
    val uriHandler = LocalUriHandler.current

    Scaffold {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            // Drag handle of the sheet
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // RoundedCornerShape(50) is a 50 percent corner, which gives the 32 by 4 dp bar
                // fully rounded ends.
                Box(
                    Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(HandleColor, RoundedCornerShape(50))
                )
            }
            // Page selections are written back through selectQuestion. The report URL uses the
            // current question id from ToeicPart5ViewModel, not the page shown here, and falls
            // back to an empty string when there is none.
            PagerContent(
                uiState = viewModel.getUiState(),
                onPageSelected = {
                    viewModel.selectQuestion(it)
                },
                onClickReport = {
                    uriHandler.openUri(
                        viewModel.buildQuestionUrl(
                            explanationSheetTitle,
                            questionUnitTitle,
                            toeicPart5ViewModel.uiState.currentQuestion?.id ?: ""
                        )
                    )
                },
                isDetailPage = isDetailPage,
            )
        }
    }
}

/**
 * Lays out one question's explanation page from top to bottom. The order is header, answer
 * choices, HTML explanation, answer-time table, recommended-time row, caption and report button.
 * Everything sits in one vertically scrolling column.
 */
@Composable
private fun resultDetailBody(
    explanation: String,
    title: String,
    answeredSeconds: String,
    diffTime: String,
    isSolvedQuickly: Boolean,
    descriptionJa: String,
    questionEn: String,
    questionJa: String,
    choices: List<ToeicPart5TestResultExplanationUiState.QuestionChoiceUiState>,
    recommendAnsweredSeconds: String,
    caption: String,
    questionNumber: Int,
    totalQuestions: Int,
    onClickReport: () -> Unit,
    resultTitle: String = "",
    isTitleOnly: Boolean = false,
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 12.dp)
        ) {
            // When isTitleOnly is true, only the English result sentence is shown. Otherwise the
            // Japanese description and the bilingual question are shown.
            if (isTitleOnly) {
                Text(
                    text = resultTitle,
                    modifier = Modifier.fillMaxWidth(),
                    color = TitleTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 28.sp,
                )
            } else {
                Text(
                    text = descriptionJa,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp),
                    color = BodyTextColor,
                    fontSize = 12.sp,
                )
                // The English and Japanese sentences are joined with a <br> tag into one string
                // for ShowText.
                ShowText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    text = "$questionEn<br>$questionJa",
                )
            }
        }

        // One row is emitted per choice, in list order, and each row carries its own answer
        // status.
        choices.forEach { choice ->
            AnswerChoiceItemContent(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent
            )
        }

        // The explanation string is passed to HtmlView as HTML markup.
        HtmlView(html = explanation)
        Text(
            text = stringResource(id = R.string.title_result_answer_time),
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // The border wraps both the header and the row, so they read as a single bordered table.
        Column(
            Modifier
                .padding(start = 20.dp, end = 20.dp)
                .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
        ) {
            TimeLabelsHeader()
            // The arguments are positional, so their order must match AnswerTimeRow's parameter
            // order.
            AnswerTimeRow(
                title,
                answeredSeconds,
                diffTime,
                isSolvedQuickly,
                questionNumber,
                totalQuestions,
            )
        }

        // The row shows an icon, a label and the recommended answer time in bold.
        Row(Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp)) {
            Image(
                painter = painterResource(id = R.drawable.ic_report_problem),
                contentDescription = null
            )
            Text(
                text = stringResource(id = R.string.title_result_feedback),
                modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                color = BodyTextColor,
                fontSize = 12.sp,
            )
            Text(
                text = recommendAnsweredSeconds,
                color = BodyTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        Text(
            text = caption,
            modifier = Modifier.padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 16.dp),
            color = BodyTextColor,
            fontSize = 12.sp,
        )
        // The report button calls the onClickReport lambda supplied by resultDetailActions.
        ReportButton(Modifier.padding(start = 16.dp, end = 16.dp), onClickReport)
        Spacer(Modifier.size(16.dp))
    }
}
