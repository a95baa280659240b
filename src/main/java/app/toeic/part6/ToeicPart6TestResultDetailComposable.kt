/*
 * Shows the result-explanation sheet for a TOEIC Part 6 set as a swipeable pager: the first page
 * holds the passage, and each later page holds one question. Two activity-scoped view models
 * supply the data. ExplanationSheetViewModel provides the UI state, and ToeicPart6ViewModel
 * provides the current question unit id used for reporting. PagerContent keeps the pager and the
 * view model in sync in both directions through two LaunchedEffects. Each question page shows its
 * choices, explanation, timing table, feedback caption and a report button.
 */
package app.toeic.part6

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
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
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
import app.ui.components.Side
import app.ui.components.TextSwitch
import report.ReportButton
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.Blue
import link.prirovex.mikanandroid.compose.theme.Border
import link.prirovex.mikanandroid.compose.theme.CaptionText
import link.prirovex.mikanandroid.compose.theme.HeadlineText
import link.prirovex.mikanandroid.compose.theme.Primary
import link.prirovex.mikanandroid.compose.theme.Red
import link.prirovex.mikanandroid.compose.theme.SheetHandle
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.ShowText
import app.toeic.part6.ToeicPart6TestResultExplanationUiState.QuestionChoiceUiState
import com.google.accompanist.pager.ExperimentalPagerApi

/**
 * Colour of the first tab, the passage tab; question tabs use Blue or Red instead.
 */
private val themeColor: Color = Primary

@Composable
fun ToeicPart6TestResultDetail(
    bodyTextJp: String = "",
    bodyTextEn: String = "",
) {
    // The view models are requested with the activity as owner, so they are shared with anything
    // else in that activity that asks for them the same way. The screen must be hosted in an
    // AppCompatActivity, or this cast throws.
    val context = LocalContext.current as AppCompatActivity
    val toeicPart6ViewModel = hiltViewModel<ToeicPart6ViewModel>(context)
    val explanationSheetViewModel = hiltViewModel<ExplanationSheetViewModel>(context)
    val uriHandler = LocalUriHandler.current

    Scaffold {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // Handle bar
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(SheetHandle, RoundedCornerShape(50))
                )
            }
            // Tapping report reads the current question unit's id at that moment, using an empty
            // string when there is none. It then opens the string built by buildShareTitle through
            // the platform URI handler.
            PagerContent(
                uiState = explanationSheetViewModel.state,
                onPageChanged = { page -> explanationSheetViewModel.setPosition(page) },
                onClickReport = {
                    val reportKey = toeicPart6ViewModel.getUiState().currentQuestionUnit?.id
                    uriHandler.openUri(
                        explanationSheetViewModel.buildShareTitle(bodyTextJp, bodyTextEn, reportKey ?: "")
                    )
                }
            )
        }
    }
}

@Composable
private fun ToeicPart6ShowBodyText(
    bodyTextJp: String,
    bodyTextEn: String,
) {
    // rememberSaveable keeps the chosen side across recomposition and configuration changes.
    // Side.Left means the English passage is shown.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }

    Column(modifier = Modifier.fillMaxSize()) {
        // verticalScroll is applied before padding, so the padding scrolls with the text.
        // weight(1f, fill = false) lets the box shrink to its content but never take more than the
        // space left, which keeps the TextSwitch below it on screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(
                    start = 20.dp,
                    top = 20.dp,
                    end = 20.dp
                )
                .weight(1f, fill = false)
        ) {
            HtmlView(
                html = if (switchState == Side.Left) bodyTextEn else bodyTextJp
            )
        }
        // defaultState equals the initial switchState, so the switch's highlighted side and the
        // displayed text agree on first composition.
        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 20.dp,
                    vertical = 12.dp
                ),
            leftText = stringResource(id = R.string.toeic_part6_body_text),
            rightText = stringResource(id = R.string.toeic_part6_body_text_translation),
            defaultState = Side.Left,
            onStateChanged = {
                switchState = it
            }
        )
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart6TestResultExplanationUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()

    val bodyTextTabTitle = stringResource(id = R.string.toeic_part6_body_text)
    // Titles follow pager order: index 0 is the passage, then one entry per question. For example,
    // three questions give four titles, matching the pager count of questions.size + 1.
    val tabTitles = buildList {
        add(bodyTextTabTitle)
        uiState.questions.map { it.title }.forEach { add(it) }
    }
    // This list runs parallel to tabTitles, one colour per tab. For results [correct, wrong,
    // correct], it becomes [themeColor, Blue, Red, Blue].
    val tabContentColor = buildList {
        add(themeColor)
        uiState.questions.forEach {
            add(if (it.isCorrect) Blue else Red)
        }
    }

    // ViewModel のページ遷移をUIに反映
    LaunchedEffect(uiState.currentPage) {
        // The bound check prevents scrolling to a page the pager does not have. The equality check
        // skips a scroll when the pager is already there, which also stops the echo from the
        // reverse effect below from scrolling again.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.scrollToPage(uiState.currentPage)
        }
    }

    // UI のページ遷移を ViewModel に通知
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page at start and then on each change. The view model
        // therefore also hears about page 0 on first composition, and collectLatest drops any
        // unfinished handling when a newer page arrives.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageChanged(page)
        }
    }

    ToeicPart6HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = tabTitles,
        tabColors = tabContentColor
    )

    // Page 0 is the passage; page n shows question n - 1.
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page: Int ->
        if (page == 0) {
            ToeicPart6ShowBodyText(
                bodyTextJp = uiState.bodyTextJa,
                bodyTextEn = uiState.bodyTextEn,
            )
        } else {
            // getOrNull leaves the page empty instead of throwing if the question list is shorter
            // than the page index.
            val question = uiState.questions.getOrNull(page - 1)
            if (question != null) {
                // Only explanation, questionEn and choices vary per question. The range numbers,
                // times, caption and quick-solve flag come from the shared state, so every
                // question page shows the same timing block.
                ToeicPart6ShowQuestionContent(
                    explanation = question.explanation,
                    questionEn = question.questionEn,
                    firstQuestionNumber = uiState.firstQuestionNumber,
                    lastQuestionNumber = uiState.lastQuestionNumber,
                    answeredTime = uiState.answeredTime,
                    recommendAnsweredSeconds = uiState.recommendAnsweredSeconds,
                    choices = question.choices,
                    caption = uiState.caption,
                    diffTime = uiState.diffTime,
                    isSolvedQuickly = uiState.isSolvedQuickly,
                    onClickReport = onClickReport
                )
            }
        }
    }
}

@Composable
private fun ToeicPart6ShowQuestionContent(
    explanation: String,
    questionEn: String,
    choices: List<QuestionChoiceUiState>,
    firstQuestionNumber: String,
    lastQuestionNumber: String,
    answeredTime: String,
    recommendAnsweredSeconds: String,
    caption: String,
    diffTime: String,
    isSolvedQuickly: Boolean,
    onClickReport: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        ShowText(
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
            questionEn
        )
        // One AnswerChoiceItem is drawn per choice, in list order, with its answer status deciding
        // how it is marked.
        choices.forEach { choice ->
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent
            )
        }
        // The explanation is rendered as HTML rather than plain text.
        HtmlView(html = explanation)
        Text(
            text = stringResource(id = R.string.title_result_answer_time),
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            color = HeadlineText,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Padding comes before border, so the rounded border is drawn inside the 20dp side margins
        // around the timing header and the row of range times.
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 16.dp, end = 20.dp)
                .border(1.dp, Border, RoundedCornerShape(8.dp)),
        ) {
            TimeLabelsHeader()
            QuestionRangeTimes(
                firstQuestionNumber,
                lastQuestionNumber,
                answeredTime,
                diffTime,
                isSolvedQuickly
            )
        }
        // Feedback line: an icon, a label, then the recommended seconds in bold.
        Row(modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp)) {
            Image(painter = painterResource(id = R.drawable.ic_report_problem), contentDescription = null)
            Text(
                text = stringResource(id = R.string.title_result_feedback),
                modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                color = CaptionText,
                fontSize = 12.sp
            )
            Text(
                text = recommendAnsweredSeconds,
                color = CaptionText,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Text(
            text = caption,
            modifier = Modifier.padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 16.dp),
            color = CaptionText,
            fontSize = 12.sp
        )
        // The click handler is the one passed down from ToeicPart6TestResultDetail, so every
        // question page reports with the same current question unit id.
        ReportButton(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp),
            onClick = onClickReport
        )
        // Leaves bottom space so the report button does not touch the end of the scrolled content.
        Spacer(modifier = Modifier.size(16.dp))
    }
}
