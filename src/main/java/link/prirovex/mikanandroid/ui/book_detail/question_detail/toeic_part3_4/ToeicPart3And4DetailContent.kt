/*
 * Builds a detail screen for TOEIC Part 3 and 4 questions. A horizontal pager shows the passage
 * text on page 0 and one question on each later page, with an audio seek bar, player controls and
 * a speed menu around it. The top-level composable gets a view model scoped to the hosting
 * activity, registers it as a lifecycle observer, and passes question and audio state down to the
 * child composables. Page selection syncs both ways: swipes call selectQuestion and changeMedia,
 * and changes to the state's currentPage scroll the pager.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part3_4

import androidx.activity.compose.BackHandler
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import app.ui.components.ClickableItem as ReportButton
import app.ui.components.Side as SwitchState
import app.ui.components.TextSwitch as TwoOptionSwitch
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.PrirovexTheme
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as AudioControlBar
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as AudioPlayerController
import link.prirovex.mikanandroid.ui.toeic.playbackSlider as AudioSeekBar
import link.prirovex.mikanandroid.ui.toeic.ShowText as HtmlText
import link.prirovex.mikanandroid.ui.toeic.ShowText
import app.toeic.result.L2HorizontalPagerTabs as PagerTabRow

@Composable
fun ToeicPart3And4DetailContent() {
    val activity = LocalContext.current as AppCompatActivity
    // Passing the activity as the owner ties this view model to the activity's ViewModelStore
    // rather than to a navigation entry, which is why the back handler clears that store.
    val viewModel = hiltViewModel<ToeicPart3And4DetailViewModel>(activity)
    // Controls the speed menu: the player controller's last callback opens it, and picking a speed
    // or dismissing closes it.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    // Leaving the screen also drops the activity-scoped view models
    BackHandler {
        // Clearing the store runs onCleared on every view model it holds before the activity
        // finishes.
        activity.viewModelStore.clear()
        activity.finish()
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer is added once per owner rather than on every
    // recomposition; nothing here removes it.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(viewModel)
    }
    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioSeekBarContent(viewModel)
                // Arguments are current speed, playback type, play/pause, a 3-second skip whose
                // direction comes from isForward, and opening the speed menu.
                AudioPlayerController(
                    viewModel.getAudioState().audioSpeed,
                    viewModel.getAudioState().playbackType,
                    { viewModel.playOrPause() },
                    { isForward -> viewModel.seekByDuration(3.seconds, isForward) },
                    { audioSpeedExpanded = true }
                )
            }
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(paddingValues)
            ) {
                // The page index passed up counts the passage page, so page 0 is the passage and
                // page 1 is the first question; the same index goes to both selectQuestion and
                // changeMedia.
                PagerContent(
                    uiState = viewModel.getQuestionState(),
                    onPageChange = { page ->
                        viewModel.selectQuestion(page)
                        viewModel.changeMedia(page)
                    },
                    onClickReport = {
                        uriHandler.openUri(
                            viewModel.buildQuestionLink(
                                viewModel.getQuestionState().bookName,
                                viewModel.getQuestionState().chapterName,
                                viewModel.getQuestionState().questionId
                            )
                        )
                    }
                )
            }
        }
    )
    // Composed after the Scaffold and driven only by audioSpeedExpanded; choosing a speed closes
    // the menu before applying the speed.
    AudioControlBar(
        audioSpeedExpanded,
        { speed ->
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(speed)
        },
        { audioSpeedExpanded = false }
    )
}

@Composable
private fun BodyTextPage(bodyTextJp: String, bodyTextEn: String) {
    // rememberSaveable keeps the chosen side across configuration changes; Left shows English and
    // any other side shows Japanese.
    var switchState by rememberSaveable { mutableStateOf(SwitchState.Left) }
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f) gives the scrolling text box the remaining height, so the switch stays pinned
        // below it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f)
        ) {
            HtmlText(text = if (switchState == SwitchState.Left) bodyTextEn else bodyTextJp)
        }
        // The switch is given the saved state as its starting state.
        TwoOptionSwitch(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            stringResource(R.string.body_text),
            stringResource(R.string.toeic_part6_body_text_translation),
            switchState,
            { state -> switchState = state }
        )
    }
}

@Composable
private fun AudioSeekBarContent(viewModel: ToeicPart3And4DetailViewModel) {
    // Reads four values from getAudioSpeedState and passes beginSeek and changeAudioPosition as
    // method references for the slider's two callbacks.
    AudioSeekBar(
        viewModel.getAudioSpeedState().currentTime,
        viewModel.getAudioSpeedState().totalTime,
        viewModel.getAudioSpeedState().totalDuration,
        viewModel.getAudioSpeedState().audioPosition,
        viewModel::beginSeek,
        viewModel::changeAudioPosition
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart3And4DetailUiState,
    onPageChange: (Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    val pagerState = rememberPagerState()
    // Titles hold one passage tab plus one per question, matching the pager count; for example, 3
    // questions give 4 tabs.
    val tabTitles = buildList {
        add(stringResource(R.string.body_text))
        addAll(uiState.questions.map { it.title })
    }
    // Same length as tabTitles, with every entry set to the theme's primary color.
    val tabColors = buildList {
        add(PrirovexTheme.colors.primary)
        repeat(uiState.questions.size) {
            add(PrirovexTheme.colors.primary)
        }
    }
    // Follow the selected question from the state
    LaunchedEffect(uiState.currentPage) {
        // Scrolls only when the target exists and differs from the shown page. With 4 pages,
        // currentPage 2 scrolls, while 5 is ignored. The equality check stops a swipe that already
        // updated the state from animating again.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }
    // Report page changes made by the user
    LaunchedEffect(pagerState) {
        // snapshotFlow also emits the starting page, so onPageChange runs once for page 0 on first
        // composition. Because the effect is keyed only on pagerState, it keeps using the
        // onPageChange captured on first launch.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageChange(page)
        }
    }
    PagerTabRow(pagerState, tabTitles, tabColors)
    // One extra page before the questions holds the passage text.
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        if (page == 0) {
            BodyTextPage(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            // getOrNull leaves the page empty if the question list is shorter than the page index.
            uiState.questions.getOrNull(page - 1)?.let { question ->
                QuestionPage(
                    question.explanation,
                    question.questionEn,
                    question.questionJa,
                    question.choices,
                    onClickReport
                )
            }
        }
    }
}

@Composable
private fun QuestionPage(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<ToeicPart3And4DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    // The whole question page scrolls as one column: English question, smaller Japanese text in
    // the sub_text color, the choices, the explanation, then the report button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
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
        // One AnswerChoiceItem per choice, in list order, each showing its answer status and both
        // language versions.
        for (choice in choices) {
            AnswerChoiceItem(choice.answerStatus, choice.title, choice.englishContent, choice.japaneseContent)
        }
        HtmlText(text = explanation)
        // The click handler opens a link built from the current book name, chapter name and
        // question id.
        ReportButton(
            Modifier.padding(start = 16.dp, end = 16.dp),
            onClickReport
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}
