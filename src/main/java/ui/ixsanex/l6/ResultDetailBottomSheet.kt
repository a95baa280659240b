/*
 * A Compose screen that shows the explanations for a set of test questions: a pager of questions
 * under colored tabs, with an audio seek slider and playback controls fixed in the bottom bar.
 * chapterResultScreen gets two view models scoped to the hosting activity and passes the
 * explanation state to showPagerContent, which draws each page with showQuestion. A swipe reports
 * the new page back so the view model can update the selected question and its media, and a change
 * to the state's currentPage scrolls the pager. The speed menu shares an expanded flag with the
 * control bar; picking a speed closes the menu and passes the speed on.
 */
package ui.ixsanex.l6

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
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.seconds
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.correctColor
import link.prirovex.mikanandroid.compose.theme.incorrectColor
import link.prirovex.mikanandroid.compose.theme.sheetActionTextColor
import link.prirovex.mikanandroid.compose.theme.sheetHandleColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as audioSpeedMenu
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import app.ui.components.Side as SwitchState
import app.ui.components.TextSwitch
import report.ReportButton as drawClickableItem

@Composable
private fun showAudioPlayer(viewModel: TestResultExplanationSheetViewModel) {
    // Every value shown comes from viewModel.playbackState, and both callbacks are bound view
    // model method references, so this composable keeps no state of its own.
    playbackSlider(
        currentTime = viewModel.playbackState.currentTime,
        totalTime = viewModel.playbackState.totalTime,
        duration = viewModel.playbackState.totalDuration,
        value = viewModel.playbackState.audioPosition,
        onValueChange = viewModel::markPendingSeek,
        onSeek = viewModel::changeAudioPosition,
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun showPagerContent(
    uiState: L6TestResultExplanationUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
) {
    // The page count is not set here; HorizontalPager supplies it below from the number of
    // questions.
    val pagerState = rememberPagerState()
    val tabTitles = uiState.questions.map { it.title }
    // One color per question, in the same order as tabTitles, so tab i is green or red according
    // to whether question i was answered correctly.
    val tabBGColors = uiState.questions.map { question ->
        when (question.isCorrect) {
            true -> correctColor()
            false -> incorrectColor()
        }
    }
    // Runs again each time the state's currentPage changes. The bound check skips an index the
    // pager cannot show, so currentPage 5 with 3 questions does nothing. The inequality check
    // skips the scroll when the pager is already on that page, such as right after a swipe that
    // set currentPage itself.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }
    // snapshotFlow emits the current page as soon as it starts collecting, so onPageSelected(0)
    // also fires on first composition, not only after a swipe. Because the effect is keyed on
    // pagerState, it starts only once for that state.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageSelected(page)
        }
    }
    L6HorizontalPagerTabs(pagerState, tabTitles, tabBGColors)
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        uiState.questions.getOrNull(page)?.let {
            // Reached only when getOrNull finds a question, so a page index past the end of the
            // list draws an empty page instead of throwing.
            showQuestion(
                questionEn = it.questionEn,
                bodyTextEn = it.bodyTextEn,
                bodyTextJa = it.bodyTextJa,
                explanation = it.explanation,
                choices = it.choices,
                onClickReport = onClickReport
            )
        }
    }
}

@Composable
private fun showQuestion(
    questionEn: String,
    bodyTextEn: String,
    bodyTextJa: String,
    explanation: String,
    choices: List<L6TestResultExplanationUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    Column(Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())) {
        HtmlView(Modifier.fillMaxWidth(), html = questionEn)
        choices.forEach { choice ->
            AnswerChoiceItem(
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
                answerStatus = choice.answerStatus
            )
        }
        // Saved across configuration changes and given to TextSwitch as its initial state, so the
        // displayed text and the switch position agree after recreation.
        var switchState by rememberSaveable { mutableStateOf(SwitchState.Left) }
        // The fixed 500dp height gives the inner scrolling Box a bounded height. A vertical scroll
        // nested inside the outer verticalScroll Column would otherwise be measured with infinite
        // height, which Compose rejects.
        Column(Modifier
            .fillMaxWidth()
            .height(500.dp)) {
            // weight with fill = false lets the body shrink to short content but never grow past
            // the space the switch leaves, so the switch stays visible below a long body.
            Box(Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1F, fill = false)) {
                // Left shows the English body and any other state shows the Japanese one, matching
                // the leftText and rightText labels of the switch.
                HtmlView(
                    html = if (switchState == SwitchState.Left) {
                        bodyTextEn
                    } else {
                        bodyTextJa
                    },
                )
            }
            TextSwitch(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                leftText = stringResource(R.string.switch_label_en),
                rightText = stringResource(R.string.switch_label_ja),
                defaultState = switchState,
            ) {
                // Setting the saved state recomposes the HtmlView above with the other language.
                switchState = it
            }
        }
        HtmlView(html = explanation)
        // The report item gets the same onClickReport callback as the sheet header, so both open
        // the same log URL.
        drawClickableItem(
            Modifier.padding(
                start = 16.dp,
                end = 16.dp
            ),
            onClickReport
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}

@Composable
fun chapterResultScreen(
    bookName: String,
    chapterName: String,
    isCorrect: Boolean = false,
    onClickReport: () -> Unit = {},
) {
    // The cast throws if the composition is not hosted in an AppCompatActivity. Both view models
    // use that activity as their owner, so callers elsewhere that use the same owner get the same
    // instances.
    val activity = LocalContext.current as AppCompatActivity
    val l6ViewModel = hiltViewModel<L6ViewModel>(activity)
    val viewModel = hiltViewModel<TestResultExplanationSheetViewModel>(activity)
    // Plain remember, not rememberSaveable, so the speed menu is closed again after a
    // configuration change.
    val audioSpeedExpanded = remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    Scaffold(
        bottomBar = {
            Column {
                Divider()
                showAudioPlayer(viewModel)
                // 音声コントロールバー（固定位置）
                audioControlBar(
                    viewModel.audioState.audioSpeed,
                    viewModel.audioState.playbackType,
                    { viewModel.playOrPause() },
                    { forward -> viewModel.seekByDuration(3.seconds, forward) },
                    { audioSpeedExpanded.value = true },
                )
            }
        },
    ) { padding ->
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.LightGray)
                .padding(padding)
        ) {
            // A correct result shows the handle between a spacer and a tappable header action that
            // calls onClickReport; otherwise only the centered handle is drawn.
            if (isCorrect) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(Modifier.size(32.dp))
                    Box(
                        Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(sheetHandleColor(), RoundedCornerShape(50))
                    )
                    Text(
                        stringResource(R.string.sheet_header_action),
                        Modifier
                            .padding(top = 16.dp, end = 16.dp)
                            .clickable(onClick = onClickReport),
                        color = sheetActionTextColor(),
                        fontSize = 16.sp,
                    )
                }
            } else {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Box(
                        Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(sheetHandleColor(), RoundedCornerShape(50))
                    )
                }
            }
            // The page callback updates the selected question first and then switches the media to
            // the same index.
            showPagerContent(
                viewModel.explanationState,
                { page ->
                    viewModel.selectQuestion(page)
                    viewModel.changeMedia(page)
                },
                {
                    // When there is no current question unit, its id is null and an empty string
                    // is passed to buildImpLogUrl in its place.
                    val testId = l6ViewModel.uiState.getCurrentQuestionUnitUiState()?.id
                    uriHandler.openUri(viewModel.buildImpLogUrl(bookName, chapterName, testId ?: ""))
                },
            )
        }
    }
    // Drawn after the Scaffold rather than inside it; it opens when the control bar's speed button
    // sets audioSpeedExpanded.
    audioSpeedMenu(
        audioSpeedExpanded.value,
        { speed -> onSpeedSelected(viewModel, audioSpeedExpanded, speed) },
        { collapseAudioSpeed(audioSpeedExpanded) },
    )
}

private fun onSpeedSelected(
    viewModel: TestResultExplanationSheetViewModel,
    audioSpeedExpanded: MutableState<Boolean>,
    speed: SpeedOption,
) {
    // The menu is closed before the speed change, so it is dismissed even if changeAudioSpeed
    // throws.
    audioSpeedExpanded.value = false
    viewModel.changeAudioSpeed(speed)
}

/**
 * Dismissing the menu only closes it; the current audio speed stays as it is.
 */
private fun collapseAudioSpeed(audioSpeedExpanded: MutableState<Boolean>) {
    audioSpeedExpanded.value = false
}
