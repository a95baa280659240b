/*
 * Renders a bottom sheet that explains the results of a set of questions: a scaffold whose bottom
 * bar holds a playback slider and audio buttons, a drag handle, then a tab row over a horizontal
 * pager with one page per question. Both view models are fetched with the activity as owner, so
 * they are scoped to the activity rather than to this composable. One supplies a token string, and
 * the other supplies sheet, audio and playback state and takes every user action. The pager and
 * the sheet state are synced both ways: a change of currentPage in the state scrolls the pager,
 * and every page the pager reports is sent back through selectQuestion and changeMedia.
 */
package personalize.toeic.part2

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
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.seconds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.HandleBarColor
import link.prirovex.mikanandroid.ui.personalize.toeic.showToeicHtml
import personalize.toeic.part2.PersonalizeToeicPart2ResultExplanationViewModel as ResultViewModel
import personalize.toeic.part2.PersonalizeToeicPart2TestResultExplanationUiState.QuestionChoiceUiState
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu
import app.ixsanex.log.AnswerResult
import app.toeic.part2.ToeicPart2HorizontalPagerTabs as QuestionTabRow
import app.util.UlidValidator

@Composable
fun TestResultExplanationSheet() {
    // The cast throws ClassCastException if the composition's context is not an AppCompatActivity,
    // for example a ContextWrapper around one.
    val activity = LocalContext.current as AppCompatActivity
    val viewModelStoreOwner = LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val viewModel = hiltViewModel<PersonalizeToeicPart2ViewModel>(activity)
    val activityViewModel = hiltViewModel<ResultViewModel>(activity)
    // remember keeps this flag across recompositions; true shows the speed menu, and both
    // selecting a speed and dismissing reset it to false.
    var audioSpeedExpanded by remember { mutableStateOf(false) }

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                // The Column stacks the slider above the button bar, under a divider.
                AudioControls(activityViewModel)
                audioControlBar(
                    audioSpeed = activityViewModel.audioState.audioSpeed,
                    playbackType = activityViewModel.audioState.playbackType,
                    onPrevious = { activityViewModel.playOrPause() },
                    onToggle = { activityViewModel.seekByDuration(3.seconds, it) },
                    onNext = { audioSpeedExpanded = true }
                )
            }
        }
    ) { innerPadding ->
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(innerPadding)) {
            // Drag handle of the sheet
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // The pill is 32 by 4 dp, and RoundedCornerShape(50) means 50 percent corners, so
                // each end is fully rounded.
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(HandleBarColor, RoundedCornerShape(50))
                )
            }
            // Each reported page index goes first to selectQuestion and then to changeMedia.
            PagerContent(
                uiState = activityViewModel.sheetState,
                explanationFallback = viewModel.getUserToken(),
                onPageChange = {
                    activityViewModel.selectQuestion(it)
                    activityViewModel.changeMedia(it)
                }
            )
        }
    }

    // The menu closes before the chosen speed is applied.
    speedDropdownMenu(expanded = audioSpeedExpanded, onSpeedSelected = {
        audioSpeedExpanded = false
        activityViewModel.changeAudioSpeed(it)
    }, onDismiss = { audioSpeedExpanded = false })
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: PersonalizeToeicPart2TestResultExplanationUiState,
    explanationFallback: String = "",
    onPageChange: (Int) -> Unit = {}
) {
    // rememberPagerState starts at page 0 unless the first effect below scrolls it.
    val pagerState = rememberPagerState()
    val titleList = uiState.questions.map { it.title }
    // Colours line up index by index with titleList: a correct question gets primary, any other
    // gets secondary.
    val colorList = uiState.questions.map { if (it.isCorrect) AppFonts.colors.primary else AppFonts.colors.secondary }

    // Moves the pager to the page selected in the UI state
    LaunchedEffect(uiState.currentPage) {
        // The first check drops indexes past the last page; for example, currentPage 3 with three
        // questions (pages 0 to 2) is ignored. The second check skips the scroll when the pager
        // already shows that page, which is the case when the page was just reported back through
        // onPageChange.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Reports every page the pager settles on
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page when collection starts, so onPageChange(0) runs on
        // first composition, and afterwards it emits only when the value changes. The effect
        // restarts only if pagerState is a new object.
        snapshotFlow { pagerState.currentPage }.collectLatest {
            onPageChange(it)
        }
    }

    // The tab row shares pagerState with the pager, so tabs and pages track the same selection.
    QuestionTabRow(pagerState, titleList, colorList)

    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        val question = uiState.questions.getOrNull(page)
        // getOrNull leaves a page blank instead of throwing if the list is shorter than the page
        // index.
        if (question != null) {
            ExplanationText(
                explanation = question.explanation,
                choices = question.choices,
                audioUrl = explanationFallback
            )
        }
    }
}

@Composable
private fun AudioControls(viewModel: ResultViewModel) {
    // apply exposes the fields of playbackPosition as the slider's arguments. A drag calls
    // beginSeek on every value change, and only onSeek passes a position to changeAudioPosition.
    viewModel.playbackPosition.apply {
        playbackSlider(
            currentTime,
            totalTime,
            totalDuration,
            audioPosition,
            onValueChange = {
                viewModel.beginSeek()
            },
            onSeek = { viewModel.changeAudioPosition(it) }
        )
    }
}

@Composable
private fun ExplanationText(explanation: String, choices: List<QuestionChoiceUiState>, audioUrl: String = "") {
    // The first Incorrect choice wins. If none exists, the first Correct choice is used, and the
    // result is an empty string when neither exists. For example, A Correct and C Incorrect give
    // "C".
    val wrongAnswer = choices.find { it.answerStatus == AnswerResult.Incorrect }
    val answerText = if (wrongAnswer != null) {
        wrongAnswer.id
    } else {
        choices.find { it.answerStatus == AnswerResult.Correct }?.id ?: ""
    }
    // The HTML view fills the page and scrolls vertically on its own scroll state. The chosen id
    // goes through UlidValidator.normalizeId before it is passed on.
    showToeicHtml(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        html = explanation,
        registerEmail = audioUrl,
        questionChoiceId = UlidValidator.normalizeId(answerText)
    )
}
