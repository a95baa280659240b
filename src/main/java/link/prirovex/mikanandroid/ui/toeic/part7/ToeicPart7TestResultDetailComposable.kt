/*
 * Renders the result explanation sheet for a reading passage set: a drag handle, a tab row and a
 * horizontal pager whose first page shows the passage and whose later pages each show one
 * question. The screen composable takes two view models scoped to the activity and hands the sheet
 * view model's state to the pager. Page changes flow back to the sheet view model, whose current
 * page in turn tells the pager where to scroll. All question pages share the set-wide timing,
 * caption and recommended-seconds fields, so each one shows the same answer-time block.
 */
package link.prirovex.mikanandroid.ui.toeic.part7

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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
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
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.compose.theme.TabNeutralColor
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText as QuestionText
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeHeader
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes as ToeicTimeRows
import ui.toeic.part7.ToeicPart7TestResultExplanationUiState
import ui.toeic.part7.ToeicPart7ViewModel
import ui.toeic.part7.ToeicPart7TestResultExplanationSheetViewModel
import ui.toeic.part7.ToeicPart7HorizontalPagerTabs as ResultTabRow
import ui.toeic.part7.ToeicPart7TestResultExplanationUiState.QuestionChoiceUiState as QuestionChoice

/**
 * Tab colour for the passage tab at index 0, placed ahead of the per-question correctness colours.
 */
private val surfaceColor = TabNeutralColor

private val dividerColor = IncorrectColor

/**
 * Builds one question page as a single vertically scrolling column. Only the question texts,
 * choices and explanation differ per question; the timing values, caption and recommended seconds
 * arrive as ready-made strings and are shown unchanged.
 */
@Composable
private fun resultDetailContent(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<QuestionChoice>,
    firstQuestionNumber: String,
    lastQuestionNumber: String,
    answeredTime: String,
    recommendAnsweredSeconds: String,
    caption: String,
    diffTime: String,
    isSolvedQuickly: Boolean,
    onClickReport: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        QuestionText(Modifier.fillMaxWidth().padding(16.dp), questionEn)
        Spacer(modifier = Modifier.size(4.dp))
        Text(
            text = questionJa,
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
            color = SubTextColor,
            fontSize = 12.sp
        )
        // Choices render in list order, and an empty list simply renders no choice rows.
        choices.forEach { choice ->
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent
            )
        }
        // The explanation is markup rendered by HtmlView, not plain text, so it can carry its own
        // formatting.
        HtmlView(html = explanation)

        Text(
            text = stringResource(R.string.title_result_answer_time),
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        // The 1dp rounded border wraps both the header and the rows so they read as one table.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
        ) {
            ToeicTimeHeader()
            // The range runs from the first question number to the last one.
            ToeicTimeRows(
                firstQuestionNumber = firstQuestionNumber,
                lastQuestionNumber = lastQuestionNumber,
                answeredTime = answeredTime,
                diffTime = diffTime,
                isDiffFaster = isSolvedQuickly
            )
        }

        // The feedback label and the recommended seconds sit on one line, with the seconds in bold
        // and shown exactly as passed in.
        Row(modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp)) {
            Image(painter = painterResource(R.drawable.ic_report_problem), contentDescription = null)
            Text(
                text = stringResource(R.string.title_result_feedback),
                modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                color = SubTextColor,
                fontSize = 12.sp
            )
            Text(
                text = recommendAnsweredSeconds,
                color = SubTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Text(
            text = caption,
            modifier = Modifier.padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 16.dp),
            color = SubTextColor,
            fontSize = 12.sp
        )
        // The click goes straight to onClickReport, which on this screen opens the report URL
        // built by the sheet view model.
        ClickableItem(modifier = Modifier.padding(start = 16.dp, end = 16.dp), onClick = onClickReport)
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * Shows the passage with a switch between its English and Japanese versions. The chosen side is
 * kept with rememberSaveable, so it survives recomposition and saved-state restore.
 */
@Composable
private fun bodyText(bodyTextJp: String, bodyTextEn: String) {
    // Left shows the English text, the other side the Japanese one
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(modifier = Modifier.fillMaxSize()) {
        // weight with fill = false lets the text box take at most the remaining height but shrink
        // to its content, so the switch below always stays on screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1.0f, fill = false)
        ) {
            // Any side other than Left shows the Japanese text.
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }
        TextSwitch(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(R.string.toeic_part6_body_text),
            rightText = stringResource(R.string.toeic_part6_body_text_translation),
            defaultState = Side.Left,
            onStateChanged = { state -> switchState = state }
        )
    }
}

/**
 * Pages are indexed so that page 0 is the passage and page n is question n - 1; titles and colours
 * are built in the same order. For example, three questions give four pages, titles [passage, q1,
 * q2, q3] and colours [neutral, then correct or incorrect for each question].
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart7TestResultExplanationUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    val pagerState = rememberPagerState()
    val titles = buildList {
        add(stringResource(R.string.toeic_part6_body_text))
        uiState.questions.map { it.title }.forEach { add(it) }
    }
    val colors = buildList {
        add(surfaceColor)
        uiState.questions.forEach {
            add(if (it.isCorrect) CorrectColor else IncorrectColor)
        }
    }

    // Moves the pager to the page selected in the ui state
    LaunchedEffect(uiState.currentPage) {
        // The bounds check ignores a page the pager doesn't have, e.g. currentPage 5 with four
        // pages. The equality check skips a scroll when the pager is already there, which stops
        // the echo from onPageChanged back into this effect from scrolling again.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Reports each page the pager settles on
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page as soon as collection starts, so onPageChanged also
        // fires once with the initial page, not only after swipes.
        snapshotFlow { pagerState.currentPage }.collectLatest { onPageChanged(it) }
    }

    ResultTabRow(pagerState, titles, colors)

    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        if (page == 0) {
            bodyText(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            // getOrNull keeps a page index without a matching question from throwing; such a page
            // renders empty.
            val question = uiState.questions.getOrNull(page - 1)
            if (question != null) {
                resultDetailContent(
                    explanation = question.explanation,
                    questionEn = question.questionEn,
                    questionJa = question.questionJa,
                    choices = question.choices,
                    firstQuestionNumber = uiState.firstQuestionNumber,
                    lastQuestionNumber = uiState.lastQuestionNumber,
                    answeredTime = uiState.answeredTime,
                    recommendAnsweredSeconds = uiState.recommendAnsweredSeconds,
                    caption = uiState.caption,
                    diffTime = uiState.diffTime,
                    isSolvedQuickly = uiState.isSolvedQuickly,
                    onClickReport = onClickReport
                )
            }
        }
    }
}

/**
 * LocalContext must be an AppCompatActivity or the cast throws. Both view models use the activity
 * as owner, so they are the same instances other screens in that activity get. bodyTextJa and
 * bodyTextEn only feed the report URL; the displayed passage comes from the ui state.
 */
@Composable
fun toeicPart7TestResultDetailScreen(
    bodyTextJa: String = "",
    bodyTextEn: String = ""
) {
    val activity = LocalContext.current as AppCompatActivity
    val toeicPart7ViewModel: ToeicPart7ViewModel = hiltViewModel(activity)
    val viewModel: ToeicPart7TestResultExplanationSheetViewModel = hiltViewModel(activity)
    val uriHandler = LocalUriHandler.current
    // The Scaffold content padding is applied to the column so the sheet content respects its
    // insets.
    Scaffold {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            // Drag handle
            Box(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // RoundedCornerShape(50) rounds by 50 percent, turning the 32 by 4 dp bar into a
                // pill.
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(HandleColor, RoundedCornerShape(50))
                )
            }
            // getUiState is read on each recomposition and the pager's page is written back
            // through setQuestionPage. When the main view model has no current question unit, the
            // report URL is built with an empty question id.
            PagerContent(
                uiState = viewModel.getUiState(),
                onPageChanged = { viewModel.setQuestionPage(it) },
                onClickReport = {
                    val questionId = toeicPart7ViewModel.uiState.currentQuestionUnitUiState?.id
                    uriHandler.openUri(viewModel.buildDetailUrl(bodyTextJa, bodyTextEn, questionId ?: ""))
                }
            )
        }
    }
}
