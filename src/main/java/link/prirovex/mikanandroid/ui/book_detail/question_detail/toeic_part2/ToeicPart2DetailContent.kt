/*
 * Renders a TOEIC Part 2 question set as swipeable pages above an audio player bar, all driven by
 * one view model shared with the hosting activity. The view model is added as an observer of the
 * screen's lifecycle, and it provides the question state, the playback progress and the player
 * state. A page swipe reaches the view model through onPageChanged, and the view model's
 * currentPage comes back to the pager as an animated scroll. The speed dropdown is shown through a
 * local flag that the control bar sets, and a back press clears the activity's view models before
 * finishing.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part2

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import app.ui.components.ClickableItem as ReportButton
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part2.ToeicPart2DetailUiState.QuestionChoiceUiState
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as AudioControlBar
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as AudioControlBarSpeed
import link.prirovex.mikanandroid.ui.toeic.ShowText
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import app.toeic.part2.ToeicPart2HorizontalPagerTabs as QuestionTabRow

/**
 * Toeic Part2の回答画面
 */
@Suppress("MaxLineLength")
@Composable
fun ToeicPart2DetailContent() {
    // The screen must be hosted by an AppCompatActivity, because this cast throws otherwise.
    val activity = LocalContext.current as AppCompatActivity
    // The view model is scoped to the activity rather than to this composable, so it lives in the
    // same store that the back handler clears.
    val model = hiltViewModel<ToeicPart2DetailViewModel>(viewModelStoreOwner = activity)
    // The control bar sets this flag to true, and both a speed selection and a dismiss set it back
    // to false.
    var audioSpeedExpanded by remember { mutableStateOf(false) }

    val uriHandler = LocalUriHandler.current
    // Drop the activity's view models before leaving the screen
    BackHandler {
        activity.viewModelStore.clear()
        activity.finish()
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on the owner, so the model is added as an observer once per lifecycle
    // owner and not on every recomposition.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(model)
    }
    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioControlsBar(model)
                // The seek lambda passes its argument to seekByDuration together with a fixed
                // three-second step.
                AudioControlBar(
                    model.getPlayerState().audioSpeed,
                    model.getPlayerState().playbackType,
                    { model.playOrPause() },
                    { model.seekByDuration(3.seconds, it) },
                    { audioSpeedExpanded = true }
                )
            }
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(padding)
            ) {
                // For each page the pager reports, the question index is selected first and then
                // changeMedia gets the same index.
                PagerContent(model.getQuestionDetail(), {
                    model.apply {
                        selectQuestionIndex(index = it)
                        changeMedia(it)
                    }
                }) {
                    // The report link is built from the book name, the chapter name and the
                    // question id of the current question detail.
                    uriHandler.openUri(
                        model.buildQuestionUrl(
                            model.getQuestionDetail().bookName, model.getQuestionDetail().chapterName,
                            model.getQuestionDetail().questionId
                        )
                    )
                }
            }
        }
    )

    // The dropdown sits outside the Scaffold, and only audioSpeedExpanded controls whether it is
    // shown.
    AudioControlBarSpeed(
        expanded = audioSpeedExpanded,
        onSpeedSelected = {
            audioSpeedExpanded = false
            model.changeAudioSpeed(it)
        },
        onDismiss = {
            audioSpeedExpanded = false
        }
    )
}

@Composable
private fun AudioControlsBar(
    model: ToeicPart2DetailViewModel
) {
    val playbackProgress = model.getPlaybackProgress()
    playbackSlider(
        currentTime = playbackProgress.currentTime,
        totalTime = playbackProgress.totalTime,
        duration = playbackProgress.totalDuration,
        value = playbackProgress.audioPosition,
        onValueChange = {
            model.markSeekPending()
        },
        onSeek = {
            model.changeAudioPosition(it)
        },
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart2DetailUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()
    val data = uiState.questions.map { it.title }
    LaunchedEffect(uiState.currentPage) {
        // The guard prevents an echo loop. For example, a swipe to page 2 is reported, and the
        // model sets currentPage to 2. The pager is already on 2, so no scroll starts. A target at
        // or past pageCount is also ignored.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(page = uiState.currentPage)
        }
    }

    // snapshotFlow first emits the current page and then each change, so onPageChanged also runs
    // for the first page shown. collectLatest drops an unfinished callback when a newer page
    // arrives.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collectLatest { page ->
                onPageChanged(page)
            }
    }

    // The tab labels are the question titles, in the same order as the pages.
    QuestionTabRow(pagerState, data, emptyList())

    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page: Int ->
        uiState.questions.getOrNull(index = page)?.let {
            QuestionContent(
                questionEn = it.questionEn,
                questionJa = it.questionJa,
                explanation = it.explanation,
                choices = it.choices,
                onClickReport = onClickReport,
            )
        }
    }
}

@Composable
private fun QuestionContent(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    // Each page creates its own remembered scroll state, so every question keeps its own vertical
    // scroll position.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        ShowText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            text = questionEn,
            textSize = 20
        )
        Spacer(modifier = Modifier.height(4.dp))
        ShowText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            text = questionJa,
            textSize = 12,
            color = R.color.sub_text
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Choices are shown in list order, and each one shows its answer status with its English
        // and Japanese text.
        choices.forEach { choice ->
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
                choiceTitle = choice.title
            )
        }
        // The explanation is rendered as HTML below the choices and above the report button.
        HtmlView(html = explanation)
        ReportButton(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            onClick = onClickReport
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}
