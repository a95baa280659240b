/*
 * Renders the explanation screen shown after a TOEIC Part 3/4 test. A pager's first page holds the
 * passage text with an English/Japanese switch, and each later page holds one question's HTML
 * explanation, with an audio bar at the bottom. ExplanationScreen gets both view models from the
 * activity, feeds the explanation view model's screen state into PagerContent and wires the audio
 * controls to its playback methods. Page changes flow both ways: the pager scrolls to the page
 * held in the UI state, and each page the pager lands on is reported back through selectQuestion
 * and changeMedia.
 */
package personalize.toeic.part3_and_part4

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ixsanex.log.AnswerResult
import app.toeic.part3and4.HorizontalPagerTabs
import app.ui.components.Side
import app.ui.components.TextSwitch
import app.util.normalizeId
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.handleColor
import link.prirovex.mikanandroid.ui.personalize.toeic.showToeicHtml
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu

/**
 * Shows one question's explanation as vertically scrollable HTML. The chosen choice id goes
 * through normalizeId before showToeicHtml gets it, and when no choice is marked either way the id
 * is an empty string. The title is forwarded as registerEmail.
 */
@Composable
private fun ChoiceSummary(
    explanation: String,
    choices: List<PersonalizeToeicPart3AndPart4TestResultExplanationUiState.QuestionChoiceUiState>,
    title: String = ""
) {
    // An incorrectly answered choice takes precedence over the correct one
    val correctAnswerId = choices.find { it.answerStatus == AnswerResult.Incorrect }?.id
        ?: choices.firstOrNull { it.answerStatus == AnswerResult.Correct }?.id
        ?: ""

    showToeicHtml(
        modifier = Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState()),
        html = explanation,
        registerEmail = title,
        questionChoiceId = normalizeId(correctAnswerId)
    )
}

@Composable
private fun BodyText(bodyTextJp: String, bodyTextEn: String) {
    // rememberSaveable keeps the chosen language across configuration changes; Side.Left means
    // English, so the text starts in English.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }

    Column(modifier = Modifier.fillMaxSize()) {
        // weight with fill = false lets the text take only the height it needs, up to the space
        // left, so the switch below stays visible under long passages.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, fill = false)
        ) {
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }
        // The initial side is passed as switchState, so a restored selection shows the switch on
        // the same language as the displayed text.
        TextSwitch(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            stringResource(ResourceIds.body_text_en),
            stringResource(ResourceIds.body_text_ja),
            switchState
        ) { state -> switchState = state }
    }
}

@Composable
private fun AudioPlayer(viewModel: Part3And4ExplanationViewModel) {
    playbackSlider(
        viewModel.sliderUiState.currentTime,
        viewModel.sliderUiState.totalTime,
        viewModel.sliderUiState.totalDuration,
        viewModel.sliderUiState.audioPosition,
        viewModel::startSeeking,
        viewModel::changeAudioPosition
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: PersonalizeToeicPart3AndPart4TestResultExplanationUiState,
    title: String = "",
    onPageChange: (Int) -> Unit = {}
) {
    // The pager state is created without an initial page; the first LaunchedEffect moves it to the
    // page held in the UI state.
    val pagerState = rememberPagerState()
    val bodyTextTab = stringResource(ResourceIds.body_text_en)
    // Tabs and colors follow the pager's page order: one entry for the passage, then one per
    // question, so with 3 questions both lists have 4 entries.
    val tabs = buildList {
        add(bodyTextTab)
        uiState.questions.map { it.title }.forEach { add(it) }
    }
    // The passage tab uses the neutral color, and each question tab is colored by whether that
    // question was answered correctly.
    val tabColors = buildList {
        add(AppTheme.colors.neutral)
        uiState.questions.forEach { question ->
            add(if (question.isCorrect) AppTheme.colors.correct else AppTheme.colors.incorrect)
        }
    }

    // Follow the page selected in the UI state
    LaunchedEffect(uiState.currentPage) {
        // The bound check skips indices the pager does not have. The equality check avoids an
        // animation when the pager already shows that page, as right after the pager itself
        // reported the change.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Report page changes made by the pager
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page once at start and then on each change, so page 0 is
        // also reported on first composition.
        snapshotFlow { pagerState.currentPage }.collectLatest { page -> onPageChange(page) }
    }

    HorizontalPagerTabs(pagerState, tabs, tabColors)

    // Page 0 shows the body text, the following pages one question each
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        if (page == 0) {
            BodyText(uiState.bodyTextJa, uiState.bodyTextEn)
        } else {
            // Page p shows questions[p - 1], so page 2 shows the second question; getOrNull leaves
            // the page empty if the index has no question.
            uiState.questions.getOrNull(page - 1)?.let { question ->
                ChoiceSummary(question.explanation, question.choices, title)
            }
        }
    }
}

/**
 * The local context is cast to AppCompatActivity, so this screen must be hosted in one or the cast
 * throws ClassCastException.
 */
@Composable
fun ExplanationScreen() {
    val context = LocalContext.current as AppCompatActivity
    // Both view models use the activity as their owner, so they are the same instances other
    // composables in this activity get with hiltViewModel(activity).
    val viewModel: PersonalizeToeicPart3AndPart4ViewModel = hiltViewModel(context)
    val explanationViewModel: Part3And4ExplanationViewModel = hiltViewModel(context)

    var audioSpeedExpanded by remember { mutableStateOf(false) }

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioPlayer(explanationViewModel)
                // The previous slot toggles play and pause, the toggle slot seeks 3 seconds in the
                // direction given by its flag, and the next slot opens the speed menu.
                audioControlBar(
                    audioSpeed = explanationViewModel.playerUiState.audioSpeed,
                    playbackType = explanationViewModel.playerUiState.playbackType,
                    onPrevious = { explanationViewModel.playOrPause() },
                    onToggle = { forward ->
                        explanationViewModel.seekByDuration(3.seconds, forward)
                    },
                    onNext = { audioSpeedExpanded = true }
                )
            }
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier.fillMaxWidth()
                    .background(Color.White)
                    .padding(innerPadding)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // A rounded handle bar, 32 by 4 dp, centered above the pager.
                    Box(
                        modifier =
                            Modifier
                                .width(32.dp)
                                .height(4.dp)
                                .background(
                                    color = handleColor(),
                                    shape = RoundedCornerShape(50)
                                )
                    )
                }
                // Page 0 is reported like any other page, so selectQuestion and changeMedia
                // receive the pager index, which is one above the question's list index.
                PagerContent(
                    uiState = explanationViewModel.screenUiState,
                    title = viewModel.loginId,
                    onPageChange = { page ->
                        explanationViewModel.selectQuestion(page)
                        explanationViewModel.changeMedia(page)
                    }
                )
            }
        }
    )

    // The speed menu sits outside the Scaffold and is driven only by audioSpeedExpanded. Picking a
    // speed closes the menu before the speed is changed.
    speedDropdownMenu(
        expanded = audioSpeedExpanded,
        onSpeedSelected = { speed ->
            audioSpeedExpanded = false
            explanationViewModel.changeAudioSpeed(speed)
        },
        onDismiss = { audioSpeedExpanded = false }
    )
}
