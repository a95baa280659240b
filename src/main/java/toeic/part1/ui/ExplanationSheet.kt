/*
 * Shows a bottom sheet that explains a finished TOEIC Part 1 test one question per page, with
 * shared audio controls pinned to the bottom. The sheet composable gets an activity-scoped
 * explanation view model and a second Part 1 view model, then places the slider, the control bar
 * and the speed dropdown around a pager of explanations. Both directions of page sync run through
 * the pager state: the stored page in the screen state scrolls the pager, and every page the pager
 * settles on goes back to the view model. The speed dropdown's open flag is one remembered
 * boolean, set by the control bar and cleared by the dropdown's callbacks.
 */
package toeic.part1.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.RoundedCornersTransformation
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import report.ReportButton
import kotlinx.coroutines.flow.collect
import kotlin.time.Duration.Companion.seconds
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.HeadingTextColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.playbackSlider as AudioControls
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SpeedOption
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeHeader
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow as ToeicTimeRows
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as audioPlayerBar
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as renderSpeedDropdown

/**
 * Every change to the dropdown's open flag goes through this setter, so opening, closing and
 * selecting all write the same remembered state.
 */
private fun setAudioSpeedExpanded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Closes the dropdown before applying the speed, so the menu is gone whether or not the view
 * model's speed change recomposes the bar.
 */
private fun onAudioSpeedSelected(
    viewModel: ToeicPart1TestResultExplanationSheetViewModel,
    state: MutableState<Boolean>,
    speed: SpeedOption
) {
    setAudioSpeedExpanded(state, false)
    viewModel.changeAudioSpeed(speed)
}

private fun collapseAudioSpeed(state: MutableState<Boolean>) {
    setAudioSpeedExpanded(state, false)
}

/**
 * Reading the value during composition subscribes the caller, so flipping the flag recomposes the
 * dropdown.
 */
private fun isAudioSpeedExpanded(state: MutableState<Boolean>): Boolean = state.value

/**
 * Reads each field from a fresh getProgressState() call and passes the seek-pending and
 * position-change callbacks as method references, so dragging the slider reports to the view model
 * directly.
 */
@Composable
private fun renderAudioControls(viewModel: ToeicPart1TestResultExplanationSheetViewModel) {
    AudioControls(
        viewModel.getProgressState().currentTime,
        viewModel.getProgressState().totalTime,
        viewModel.getProgressState().totalDuration,
        viewModel.getProgressState().audioPosition,
        viewModel::markSeekPending,
        viewModel::changeAudioPosition
    )
}

/**
 * Needs an AppCompatActivity as its context, and bookName and chapterName only feed the report
 * URL.
 */
@Composable
fun ToeicPart1TestResultExplanationSheet(bookName: String, chapterName: String) {
    // The cast throws if the composable is hosted in any other context type.
    val activity = LocalContext.current as AppCompatActivity
    val toeicPart1ViewModel = hiltViewModel<ToeicPart1ViewModel>()
    // Keyed on Unit, so a new session id is made once each time the sheet enters composition, not
    // on recomposition.
    LaunchedEffect(Unit) {
        toeicPart1ViewModel.regenerateSessionId()
    }
    // Passing the activity as owner scopes this view model to the activity, so every caller in
    // that activity gets the same instance and its state outlives the sheet.
    val viewModel = hiltViewModel<ToeicPart1TestResultExplanationSheetViewModel>(activity)
    val audioSpeedExpanded = remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    Scaffold(
        bottomBar = {
            Column {
                Divider()
                renderAudioControls(viewModel)
                val speedOption = viewModel.getPlayerState().audioSpeed
                val playbackStatus = viewModel.getPlayerState().playbackType
                // Play/pause and seek go straight to the view model; the seek step is fixed at
                // three seconds and the bar's own argument is forwarded, while the speed button
                // only opens the dropdown.
                audioPlayerBar(
                    speedOption,
                    playbackStatus,
                    { viewModel.playOrPause() },
                    { viewModel.seekByDuration(3.seconds, it) },
                    { setAudioSpeedExpanded(audioSpeedExpanded, true) }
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
                // Drag handle at the top of the sheet
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // A 32 by 4 dp bar with corners at 50 percent, so both ends are fully round.
                    Box(
                        modifier = Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(HandleColor, RoundedCornerShape(50))
                    )
                }
                // A settled page is reported twice with the same index, first to selectQuestion
                // and then to changeMedia.
                pagerContent(
                    viewModel.getScreenState(),
                    { page ->
                        viewModel.selectQuestion(page)
                        viewModel.changeMedia(page)
                    },
                    {
                        // The id comes from the Part 1 view model rather than the explanation one,
                        // and any null along the chain falls back to an empty string in the URL.
                        val questionId = toeicPart1ViewModel.state.currentQuestionUnit?.questions?.firstOrNull()?.questionId
                        uriHandler.openUri(
                            viewModel.buildExplanationUrl(bookName, chapterName, questionId ?: "")
                        )
                    }
                )
            }
        }
    )
    // Drawn outside the Scaffold and driven only by audioSpeedExpanded; choosing a speed or
    // dismissing both clear the flag.
    renderSpeedDropdown(
        isAudioSpeedExpanded(audioSpeedExpanded),
        { speed -> onAudioSpeedSelected(viewModel, audioSpeedExpanded, speed) },
        { collapseAudioSpeed(audioSpeedExpanded) }
    )
}

/**
 * Renders the coloured tabs and the pager, and keeps the pager and uiState.currentPage in step.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun pagerContent(
    uiState: ToeicPart1TestResultExplanationUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    // Starts at page 0, so the effects below must move it to the stored page.
    val pagerState = rememberPagerState(initialPage = 0)
    val tabs = uiState.questions.map { it.title }
    // Built in question order so each colour lines up with the tab title at the same index; a
    // correct answer gets CorrectColor and any other gets IncorrectColor.
    val tabColors = buildList {
        for (question in uiState.questions) {
            add(if (question.isCorrect) CorrectColor else IncorrectColor)
        }
    }

    // Reruns when the stored page or the question count changes. The bound check against pageCount
    // skips targets not yet paged, e.g. currentPage 3 with 3 pages is ignored until a fourth page
    // exists.
    LaunchedEffect(uiState.currentPage, uiState.questions.size) {
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.scrollToPage(uiState.currentPage)
        }
    }

    // Keyed on pagerState and on whether questions exist, so one collector runs once pages exist.
    // It first moves to the stored page, then snapshotFlow emits that page and each distinct
    // page change.
    LaunchedEffect(pagerState, uiState.questions.isEmpty()) {
        // While there are no questions nothing is collected; the key flips when questions arrive
        // and the effect restarts.
        if (uiState.questions.isEmpty()) return@LaunchedEffect
        if (uiState.currentPage < uiState.questions.size && pagerState.currentPage != uiState.currentPage) {
            pagerState.scrollToPage(uiState.currentPage)
        }
        // Collection suspends for the effect's whole life, so a scroll made by the effect above is
        // also reported back through onPageChanged.
        snapshotFlow { pagerState.currentPage }.collect { page ->
            onPageChanged(page)
        }
    }

    // Tabs and pager share one pagerState, so tapping a tab and swiping move the same page.
    HorizontalPagerTabs(pagerState, tabs, tabColors)

    // getOrNull leaves a page blank when the list shrinks under a page that is still being laid
    // out.
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { page ->
        val questionState = uiState.questions.getOrNull(page)
        if (questionState != null) {
            // The page index goes in as seconds and the last index as maxSeconds; with five
            // questions, page 2 passes seconds 2 and maxSeconds 4.
            explanationContent(
                explanation = questionState.explanation,
                imageUrl = questionState.imageUrl,
                title = questionState.title,
                answeredSeconds = questionState.answeredSeconds,
                diffTime = questionState.diffTime,
                solvedQuickly = questionState.isSolvedQuickly,
                choices = questionState.choices,
                recommendAnsweredSeconds = questionState.recommendAnsweredSeconds,
                seconds = page,
                maxSeconds = uiState.questions.lastIndex,
                onClickReport = onClickReport
            )
        }
    }
}

/**
 * One scrollable page: photo, answer choices, HTML explanation, answer-time table, recommended
 * time and report button, top to bottom.
 */
@Composable
private fun explanationContent(
    explanation: String,
    imageUrl: String,
    title: String,
    answeredSeconds: String,
    diffTime: String,
    solvedQuickly: Boolean,
    choices: List<ToeicPart1TestResultExplanationUiState.QuestionChoiceUiState>,
    recommendAnsweredSeconds: String,
    seconds: Int,
    maxSeconds: Int,
    onClickReport: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Size.ORIGINAL loads the full-size image and the corner transformation rounds its bitmap,
        // separate from the clip applied in layout.
        val painter = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .size(Size.ORIGINAL)
                .transformations(RoundedCornersTransformation(4f, 4f, 4f, 4f))
                .build()
        )
        // Padding comes before the grey background so the grey shows only behind the image area
        // while it loads. The aspect ratio then sets height from width, e.g. 360 dp wide gives 200
        // dp after padding and about 154 dp high. Crop fills that box.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 80.dp, top = 12.dp, end = 80.dp, bottom = 12.dp)
                .background(Color.LightGray, RoundedCornerShape(4.dp))
                .clip(RoundedCornerShape(4.dp))
                .aspectRatio(1.3f),
            contentScale = ContentScale.Crop
        )
        // One row per choice, in list order, showing its status and both language texts.
        for (choice in choices) {
            AnswerChoiceItem(choice.answerStatus, choice.title, choice.englishContent, choice.japaneseContent)
        }
        // The explanation is rendered as HTML, not as plain text.
        HtmlView(html = explanation)
        Text(
            text = stringResource(R.string.title_result_answer_time),
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            color = HeadingTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Header and rows share a bordered box, so they form one table.
        Column(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp)
                .border(1.dp, BorderColor, RoundedCornerShape(8.dp))
        ) {
            ToeicTimeHeader()
            ToeicTimeRows(title, answeredSeconds, diffTime, solvedQuickly, seconds, maxSeconds)
        }
        // Timer icon, label, and the recommended time in bold, on one line.
        Row(modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp)) {
            Image(painter = painterResource(R.drawable.ic_timer), contentDescription = null)
            Text(
                text = stringResource(R.string.recommend_answered_seconds_label),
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
        // The click is handed straight up, where the sheet opens the explanation URL.
        ReportButton(Modifier.padding(start = 16.dp, end = 16.dp), onClickReport)
        Spacer(modifier = Modifier.size(16.dp))
    }
}
