/*
 * Builds a result-review sheet that pairs a tabbed pager with audio playback controls. The first
 * pager page shows the passage, and each later page shows one question with its choices and
 * explanation. ChapterScreenUpdate takes both view models from the activity and passes the details
 * state to PagerContent. Page changes go back to the view model, so the selected media and
 * question follow the pager. Paging works in both directions: the state's current page scrolls the
 * pager, and the page the pager settles on is reported back through onPageChange.
 */
package ui.ixsanex.l7

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import report.ReportButton as ClickableItem
import app.ui.components.Side
import app.ui.components.TextSwitch
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.correctColor
import link.prirovex.mikanandroid.compose.theme.sheetHandleColor
import link.prirovex.mikanandroid.compose.theme.incorrectColor
import link.prirovex.mikanandroid.compose.theme.neutralColor
import ui.ixsanex.l7.L7TestResultExplanationUiState.QuestionChoiceUiState
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as AudioControlBar
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as AudioSpeedSelector
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.playbackSlider as PlaybackSlider
import link.prirovex.mikanandroid.ui.toeic.HtmlView as ShowText
import kotlin.time.Duration.Companion.seconds

/**
 * Evaluated once at top level and shared by every composition, whereas the correct and incorrect
 * tab colors are fetched on each composition of PagerContent.
 */
private val passageTabColor = neutralColor()

/**
 * Shows one of two HTML bodies chosen by a two-sided switch: Side.Left shows the English text
 * under the passage label, and Side.Right shows the Japanese text under the translation label.
 */
@Composable
private fun BilingualBodyUpdate(
    bodyTextJp: String,
    bodyTextEn: String,
) {
    // rememberSaveable keeps the chosen side across configuration changes; TextSwitch is given
    // the saved side as its initial state, so the two agree after a restore.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }

    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f, fill = false) measures the scrolling body after the switch, so a long body
        // scrolls inside the space left over and cannot push the switch off screen, while a short
        // body only takes the height it needs.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .weight(1f, fill = false)
        ) {
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }
        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(R.string.passage),
            rightText = stringResource(R.string.translation),
            defaultState = switchState,
            onStateChanged = { switchState = it },
        )
    }
}

/**
 * Lays out one question page as a single scrolling column: the English and Japanese question
 * joined by an HTML line break, the choices, the explanation, a report button and a bottom spacer.
 */
@Composable
private fun ExplanationContentUpdate(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<QuestionChoiceUiState>,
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
            html = questionEn + "<br>" + questionJa,
        )
        // Choices render in list order; an empty list simply shows no choice rows.
        for (choice in choices) {
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
            )
        }
        HtmlView(html = explanation)
        ClickableItem(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            onClick = onClickReport,
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * Tab titles and colors are built in parallel. Index 0 is the passage and index i + 1 is question
 * i, so both lists have questions.size + 1 entries, matching the pager count. For example, with
 * three questions there are four tabs, and page 2 shows questions[1].
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: L7TestResultExplanationUiState,
    onPageChange: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()
    val passageTitle = stringResource(R.string.passage)
    val titles = buildList {
        add(passageTitle)
        uiState.questions.map { it.title }.forEach { add(it) }
    }
    val colors = buildList {
        add(passageTabColor)
        for (question in uiState.questions) {
            add(if (question.isCorrect) correctColor() else incorrectColor())
        }
    }

    // Scroll the pager to the page selected in the ui state
    LaunchedEffect(uiState.currentPage) {
        // Skips a requested page that does not exist, such as page 5 when there are four pages. It
        // also skips the scroll when the pager is already on that page, which is the usual case
        // after a swipe has been reported back into the state.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Report every page the pager settles on
    LaunchedEffect(pagerState) {
        // snapshotFlow also emits the starting page when collection begins, so page 0 is reported
        // once on first composition, not only after a swipe.
        snapshotFlow { pagerState.currentPage }
            .collectLatest { onPageChange(it) }
    }

    L7HorizontalPagerTabs(pagerState, titles, colors)
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        if (page == 0) {
            BilingualBodyUpdate(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            // getOrNull leaves a page blank instead of throwing if the question list is shorter
            // than the page count during a recomposition.
            uiState.questions.getOrNull(page - 1)?.let { question ->
                ExplanationContentUpdate(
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

/**
 * The slider values and the two view model callbacks are passed by position, so their order must
 * match playbackSlider's parameter order.
 */
@Composable
private fun PlaybackControlsUpdate(viewModel: L7TestResultExplanationSheetViewModel) {
    PlaybackSlider(
        viewModel.toeicSliderState.currentTime,
        viewModel.toeicSliderState.totalTime,
        viewModel.toeicSliderState.totalDuration,
        viewModel.toeicSliderState.audioPosition,
        viewModel::markSeekPending,
        viewModel::changeAudioPosition,
    )
}

@Composable
fun ChapterScreenUpdate(bookName: String, chapterName: String) {
    // The screen must be hosted with an AppCompatActivity as its local context, or this cast
    // throws. Scoping both view models to the activity shares them with anything else in it that
    // requests them the same way.
    val activity = LocalContext.current as AppCompatActivity
    val l7ViewModel = hiltViewModel<PlaybackViewModel>(activity)
    val viewModel = hiltViewModel<L7TestResultExplanationSheetViewModel>(activity)
    // Plain remember, not rememberSaveable, so the speed menu starts closed again after a
    // configuration change.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    Scaffold(
        bottomBar = {
            Column {
                Divider()
                PlaybackControlsUpdate(viewModel = viewModel)
                // The seek callback moves playback three seconds forward or back, depending on the
                // flag the control bar passes.
                AudioControlBar(
                    viewModel.toeicPlayerUiState.audioSpeed,
                    viewModel.toeicPlayerUiState.playbackType,
                    { viewModel.playOrPause() },
                    { forward -> viewModel.seekByDuration(3.seconds, forward) },
                    { audioSpeedExpanded = true },
                )
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.LightGray)
                .padding(padding)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A 32 by 4 dp drag handle; RoundedCornerShape(50) rounds by fifty percent, so
                // both ends are fully round.
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(sheetHandleColor(), RoundedCornerShape(50))
                )
            }
            // Pager page indices are passed unchanged to both calls, so page 0 means the passage
            // and page n means question n - 1.
            PagerContent(
                uiState = viewModel.toeicResultDetailsState,
                onPageChange = {
                    viewModel.changeMedia(it)
                    viewModel.selectQuestion(it)
                },
                onClickReport = {
                    val questionId = l7ViewModel.testResultUiState.currentQuestionUnit?.id
                    uriHandler.openUri(
                        viewModel.buildQuestionLink(
                            bookName,
                            chapterName,
                            questionId.orEmpty()
                        )
                    )
                }
            )
        }
    }
    // Placed outside the Scaffold and shown only while audioSpeedExpanded is true. Picking a speed
    // closes the menu and then applies the speed, while dismissing only closes it.
    AudioSpeedSelector(
        audioSpeedExpanded,
        { audioSpeed ->
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(audioSpeed)
        },
        { audioSpeedExpanded = false },
    )
}
