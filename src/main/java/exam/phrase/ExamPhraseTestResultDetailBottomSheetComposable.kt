/*
 * Shows a per-question result explanation screen. It has a horizontal pager with one vertically
 * scrolling page per question, and an audio bar at the bottom that appears only when at least one
 * question has a non-blank audio URL. examPhraseScreen obtains two Hilt view models scoped to the
 * hosting activity, so their state is shared with other code in that activity that requests the
 * same types. Page selection flows both ways: the pager reports its settled page to selectQuestion
 * and then changeMedia, and a new uiState.currentPage animates the pager there. A local flag opens
 * the speed menu from the control panel and closes it on selection or dismissal.
 */
package exam.phrase

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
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
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.AppTheme
import app.ui.components.AnswerTimeSummary
import app.ui.components.AudioControlPanel
import app.ui.components.ClickableItem
import app.ui.components.ResultHeader
import app.ui.components.showSpeedMenu as SpeedMenu
import app.ui.components.drawTimeSlider as TimeSlider
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView as HtmlText
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import kotlin.time.Duration.Companion.seconds

@Composable
private fun audioPlayerControls(
    viewModel: ExamPhraseTestResultExplanationSheetViewModel
) {
    // Each getSliderState() call is read separately for the four values, and dragging hands the
    // new value straight to changeAudioPosition.
    TimeSlider(
        currentTime = viewModel.getSliderState().currentTime,
        totalTime = viewModel.getSliderState().totalTime,
        value = viewModel.getSliderState().audioPosition,
        durationMillis = viewModel.getSliderState().totalDuration,
        onValueChange = viewModel::changeAudioPosition
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContentComposable(
    uiState: ExamPhraseTestResultExplanationUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit
) {
    val pagerState = rememberPagerState()
    // Titles and colors are built from the same list in the same order, so index i of each
    // describes pager page i.
    val titles = uiState.questions.map { it.title }
    val colors = buildList {
        uiState.questions.forEach {
            // Quickly solved questions get the primary color and all others the secondary color,
            // which the tab row receives alongside the titles.
            add(if (it.isSolvedQuickly) AppTheme.colors.primary else AppTheme.colors.secondary)
        }
    }

    // Sync external page changes to pager
    LaunchedEffect(uiState.currentPage) {
        // The bounds check ignores out-of-range requests, so currentPage 5 with three questions
        // does nothing. The equality check avoids restarting an animation toward the page already
        // shown.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Report the pager's current page
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the initial page and then each distinct change, including pages
        // reached through the animated scroll above, so the view model hears about programmatic
        // moves as well as swipes. The effect is keyed on the remembered pagerState, so it starts
        // once for as long as that state lives.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageSelected(page)
        }
    }

    ExamPhraseHorizontalPagerTabs(pagerState, titles, colors)
    // getOrNull skips a page whose index no longer exists in the list. The zero-based page index
    // and the last index are passed as the counts, so with four questions the third page passes 2
    // and 3.
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        uiState.questions.getOrNull(page)?.let { question ->
            resultContentBody(
                explanation = question.explanation,
                title = question.title,
                answeredSeconds = question.answeredSeconds,
                diffTime = question.diffTime,
                isCorrect = question.isCorrect,
                html = question.html,
                choices = question.choices,
                recommendAnsweredSeconds = question.recommendAnsweredSeconds,
                caption = question.caption,
                correctCount = page,
                totalCount = uiState.questions.lastIndex,
                onClickReport = onClickReport
            )
        }
    }
}

@Composable
private fun resultContentBody(
    explanation: String,
    title: String,
    answeredSeconds: String,
    diffTime: String,
    isCorrect: Boolean,
    html: String,
    choices: List<ExamPhraseTestResultExplanationUiState.QuestionChoiceUiState>,
    recommendAnsweredSeconds: String,
    caption: String,
    correctCount: Int,
    totalCount: Int,
    onClickReport: () -> Unit
) {
    // The whole page scrolls vertically inside its pager slot, so long HTML or explanations do not
    // clip the answer-time section below.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        HtmlText(Modifier.fillMaxWidth().padding(16.dp), html)
        choices.forEach { choice ->
            AnswerChoiceItem(
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
                answerStatus = choice.answerStatus
            )
        }
        // The explanation string is rendered as HTML, below the choices.
        HtmlView(html = explanation)
        Text(
            text = stringResource(R.string.title_result_answer_time),
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            color = AppTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // The border wraps only the header and summary rows, grouping them into one rounded 8dp
        // box.
        Column(
            Modifier
                .padding(start = 20.dp, end = 20.dp)
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(8.dp))
        ) {
            ResultHeader()
            AnswerTimeSummary(title, answeredSeconds, diffTime, isCorrect, correctCount, totalCount)
        }
        Row(modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp)) {
            // The null content description leaves this label icon unnamed for accessibility
            // services; the text beside it carries the meaning.
            Image(painterResource(id = R.drawable.ic_recommend_label), null)
            Text(
                text = stringResource(R.string.recommend_answered_seconds_label),
                modifier = Modifier.padding(start = 4.dp, end = 4.dp),
                color = AppTheme.colors.textSecondary,
                fontSize = 12.sp
            )
            Text(
                text = recommendAnsweredSeconds,
                color = AppTheme.colors.textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Text(
            text = caption,
            modifier = Modifier.padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 16.dp),
            color = AppTheme.colors.textSecondary,
            fontSize = 12.sp
        )
        // Tapping this item runs onClickReport, which opens the report page built in
        // examPhraseScreen.
        ClickableItem(Modifier.padding(start = 16.dp, end = 16.dp), onClickReport)
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
fun examPhraseScreen(bookName: String, chapterName: String) {
    // The cast requires the composition to be hosted in an AppCompatActivity; any other context
    // throws ClassCastException here.
    val activity = LocalContext.current as AppCompatActivity
    val examPhraseViewModel: ExamPhraseViewModel = hiltViewModel(activity)
    // Passing the activity as owner scopes both view models to it, so they outlive this composable
    // and keep their state across recompositions.
    val viewModel: ExamPhraseTestResultExplanationSheetViewModel = hiltViewModel(activity)
    // Remembered flag for the speed menu; it resets to closed if this composable leaves
    // composition.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    Scaffold(
        bottomBar = {
            // Audio controls only when some question has audio
            if (viewModel.getContentState().questions.any { it.audioUrl.isNotBlank() }) {
                // Divider, slider and control panel stack in that order inside the bottom bar.
                Column {
                    Divider()
                    audioPlayerControls(viewModel)
                    // The skip action sends a fixed three-second step together with whatever value
                    // the panel supplies, and the speed button only opens the menu.
                    AudioControlPanel(
                        audioSpeed = viewModel.getPlaybackState().audioSpeed,
                        playbackType = viewModel.getPlaybackState().playbackType,
                        onIconAction = { viewModel.playOrPause() },
                        onPlaybackToggle = { viewModel.seekByDuration(3.seconds, it) },
                        onCallback = { audioSpeedExpanded = true }
                    )
                }
            }
        },
        content = {
            Column(Modifier.fillMaxWidth().background(Color.White).padding(it)) {
                // On each reported page, the question is selected first and the media is switched
                // second. The report action falls back to an empty id when the question unit or
                // its id is null.
                PagerContentComposable(
                    uiState = viewModel.getContentState(),
                    onPageSelected = { page ->
                        viewModel.selectQuestion(page)
                        viewModel.changeMedia(page)
                    },
                    onClickReport = {
                        val questionId = examPhraseViewModel.getQuestionUnit().value?.questionUnitId
                        uriHandler.openUri(viewModel.buildWebUrl(bookName, chapterName, questionId ?: ""))
                    }
                )
            }
        }
    )
    // The speed menu sits after the Scaffold rather than inside it, and its visibility follows
    // audioSpeedExpanded alone. Choosing a speed closes it before the view model is told.
    SpeedMenu(
        expanded = audioSpeedExpanded,
        onSelect = {
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(it)
        },
        onDismissRequest = { audioSpeedExpanded = false }
    )
}
