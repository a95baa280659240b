/*
 * Renders the explanation sheet for TOEIC part 1 results as a Compose scaffold: a drag handle, a
 * tab row and swipeable pages of per-question explanations, with audio controls in the bottom bar
 * and a speed dropdown beside it. The pager and the view model stay in step both ways: a change of
 * the UI state's current page scrolls the pager, and each page the pager settles on is reported
 * back to select that question and its media. The speed menu's open flag is local state, opened by
 * the controls and closed by the menu.
 */
package personalize.toeic.part1

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ixsanex.log.AnswerResult
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import toeic.part1.ui.HorizontalPagerTabs as ResultTabRow
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.compose.theme.DragHandleColor
import link.prirovex.mikanandroid.ui.personalize.toeic.showToeicHtml
import link.prirovex.mikanandroid.ui.toeic.playbackSlider as audioControlBar
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as audioPlaybackControls
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as renderSpeedDropdown
import kotlin.time.Duration.Companion.seconds

@Composable
private fun AudioSection(state: PersonalizeToeicPart1ViewModel) {
    // The slider gets the playback state's times and position plus bound references to the view
    // model, so it calls markSeekPending and changeAudioPosition on that instance.
    audioControlBar(
        state.playbackState.currentTime,
        state.playbackState.totalTime,
        state.playbackState.totalDuration,
        state.playbackState.audioPosition,
        state::markSeekPending,
        state::changeAudioPosition,
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: PersonalizeToeicPart1TestResultExplanationUiState,
    explanation: String = "",
    onPageChange: (Int) -> Unit = {},
) {
    val pagerState = rememberPagerState()

    // Titles and colors are built in the same order as the questions, so the tab row can pair them
    // by index.
    val accuracy = uiState.questions
        .map { it.title }
    val accuracyColors = buildList {
        for (question in uiState.questions) {
            add(if (question.isCorrect) CorrectColor else IncorrectColor)
        }
    }

    // Scroll the pager to the page selected in the UI state.
    LaunchedEffect(uiState.currentPage) {
        // Pages beyond the pager's count are ignored. When the state names the page the pager
        // already shows, for example after a swipe was reported back, nothing is animated.
        if (uiState.currentPage < pagerState.pageCount) {
            if (pagerState.currentPage != uiState.currentPage) {
                pagerState.animateScrollToPage(uiState.currentPage)
            }
        }
    }

    // Report every page the pager settles on.
    LaunchedEffect(pagerState) {
        // snapshotFlow also emits the page shown at start, so onPageChange runs once on first
        // composition as well as after each page change.
        snapshotFlow { pagerState.currentPage }
            .collectLatest { pageIndex ->
                onPageChange(pageIndex)
            }
    }

    ResultTabRow(pagerState, accuracy, accuracyColors)
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { index ->
        val item = uiState.questions.getOrNull(index)
        // getOrNull means an index outside the question list renders an empty page rather than
        // throwing.
        if (item != null) {
            ChoiceExplanation(item.explanation, item.choices, explanation)
        }
    }
}

@Composable
fun ExplanationScreen() {
    // The cast fails with ClassCastException unless the composition's context is an
    // AppCompatActivity. Both view models are resolved against that activity.
    val activity = LocalContext.current as AppCompatActivity
    val viewModel: PersonalizeToeicPart1ViewModel = hiltViewModel(activity)
    val viewModel2: PersonalizeToeicPart1ViewModel = hiltViewModel(activity)
    // Opened only by the speed button in the bottom bar, and closed both when a speed is chosen
    // and when the menu is dismissed.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    Scaffold(bottomBar = {
        Column {
            Divider()
            AudioSection(viewModel2)
            // The seek callback always moves by a fixed 3 seconds, and the boolean from the
            // controls picks the direction.
            audioPlaybackControls(
                viewModel2.audioState.audioSpeed,
                viewModel2.audioState.playbackType,
                { viewModel2.playOrPause() },
                { forward -> viewModel2.seekByDuration(3.seconds, forward) },
                { audioSpeedExpanded = true },
            )
        }
    }) { paddingValues ->
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.LightGray)
                .padding(paddingValues),
        ) {
            // Drag handle at the top of the sheet.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A 32 by 4 dp pill: RoundedCornerShape(50) rounds each corner by 50 percent, so
                // the 4 dp height gives fully rounded ends.
                Box(
                    Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(DragHandleColor, RoundedCornerShape(50)),
                )
            }
            // The login id passes through PagerContent's explanation argument and
            // ChoiceExplanation's subtitle to showToeicHtml's registerEmail. Each settled page
            // first selects the question, then switches the media to it.
            PagerContent(
                uiState = viewModel2.questionState,
                explanation = viewModel.getLoginId(),
                onPageChange = { page ->
                    viewModel2.selectQuestion(page)
                    viewModel2.changeMedia(page)
                },
            )
        }
    }
    // The menu is composed after the Scaffold rather than inside it. Its open flag is owned by
    // ExplanationScreen.
    renderSpeedDropdown(
        audioSpeedExpanded,
        { speed ->
            audioSpeedExpanded = false
            // The menu is closed before the new speed is applied.
            viewModel2.changeAudioSpeed(speed)
        },
        { audioSpeedExpanded = false },
    )
}

@Composable
private fun ChoiceExplanation(
    explanation: String,
    choices: List<PersonalizeToeicPart1TestResultExplanationUiState.QuestionChoiceUiState>,
    subtitle: String = "",
) {
    // Prefer the text of the incorrect choice, else the correct one.
    val correctChoice = choices.firstOrNull { it.answerStatus == AnswerResult.Incorrect }
        ?.id
        ?: choices.firstOrNull { it.answerStatus == AnswerResult.Correct }?.id
        ?: ""
    // For example, with choice A Correct and choice C Incorrect, C's id is passed. If no choice
    // has either status, an empty id is passed.
    showToeicHtml(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        html = explanation,
        registerEmail = subtitle,
        questionChoiceId = correctChoice,
    )
}
