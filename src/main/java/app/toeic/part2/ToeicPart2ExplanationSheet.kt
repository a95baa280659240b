/*
 * Builds the bottom sheet that explains the answers to a finished set of listening questions: one
 * swipeable page per question, with an audio player fixed at the bottom.
 * ToeicPart2TestResultExplanationSheet takes both view models from the activity, stops the
 * question-screen playback once, and passes the result view model's questionState to PagerContent.
 * PagerContent keeps the pager and the view model's currentPage in step in both directions. Each
 * page is drawn by ExplanationContent from one question's UI state. The report button opens a URL
 * built from the current question id.
 */
package app.toeic.part2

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
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import report.ReportButton
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.svrDarkGray
import link.prirovex.mikanandroid.compose.theme.svrGray
import link.prirovex.mikanandroid.compose.theme.svrGreen
import link.prirovex.mikanandroid.compose.theme.svrHandleGray
import link.prirovex.mikanandroid.compose.theme.svrLightGray
import link.prirovex.mikanandroid.compose.theme.svrMediumGray
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.DrawableIds
import app.toeic.part2.ToeicPart2TestResultExplanationUiState.QuestionChoiceUiState
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu
import link.prirovex.mikanandroid.ui.toeic.ShowText
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import kotlin.time.Duration.Companion.seconds

/**
 * Splits seeking into two steps: drag updates go to markSeekPending, and only onSeek applies the
 * new position through changeAudioPosition. Every value is read from the result view model's
 * playbackState.
 */
@Composable
private fun showAudioControls(
    viewModel: ToeicPart2ResultViewModel,
) {
    playbackSlider(
        currentTime = viewModel.playbackState.currentTime,
        totalTime = viewModel.playbackState.totalTime,
        duration = viewModel.playbackState.totalDuration,
        value = viewModel.playbackState.audioPosition,
        onValueChange = viewModel::markSeekPending,
        onSeek = viewModel::changeAudioPosition,
    )
}

/**
 * The pager state is synced two ways. An external currentPage change animates the pager, and a
 * user swipe is reported through onPageChanged.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart2TestResultExplanationUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    // initialPage is used only when the state is first remembered, so later changes to
    // uiState.currentPage must go through the LaunchedEffect below.
    val pagerState = rememberPagerState(initialPage = uiState.currentPage)

    val titles = uiState.questions.map { it.title }
    // Tab colours follow answer correctness: green for a correct question and light gray
    // otherwise, in the same order as titles.
    val colors = uiState.questions.map {
        if (it.isCorrect) svrGreen() else svrLightGray()
    }.toList()

    // Restarts whenever the external page changes. The bounds check keeps a page index at or past
    // pageCount from being scrolled to. Skipping when the pager is already on that page avoids a
    // redundant animation after a swipe has just reported the same page.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount &&
            pagerState.currentPage != uiState.currentPage
        ) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }
    // snapshotFlow emits the current page on first collection as well as on every change, so
    // onPageChanged also fires for the initial page. collectLatest drops the handling of a page
    // that is superseded by a newer one.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest { onPageChanged(it) }
    }
    // The tabs share pagerState with the pager below, so tapping a tab and swiping stay on the
    // same page.
    ToeicPart2HorizontalPagerTabs(pagerState, titles, colors)

    // Pagerの設定
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.Companion.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        uiState.questions.getOrNull(page)?.let { uiQuestion ->
            ExplanationContent(
                explanation = uiQuestion.explanation,
                title = uiQuestion.title,
                answeredSeconds = uiQuestion.answeredSeconds,
                diffTime = uiQuestion.diffTime,
                isSolvedQuickly = uiQuestion.isSolvedQuickly,
                questionEn = uiQuestion.questionEn,
                questionJa = uiQuestion.questionJa,
                choices = uiQuestion.choices,
                recommendAnsweredSeconds = uiQuestion.recommendAnsweredSeconds,
                pageIndex = page,
                lastPageIndex = uiState.questions.lastIndex,
                onClickReport = onClickReport
            )
        }
    }
}

/**
 * Lays out one question's page in a single vertically scrolling column: the question text, the
 * answer choices, the HTML explanation, a one-row answer-time table, the recommended time, and the
 * report button.
 */
@Composable
private fun ExplanationContent(
    explanation: String,
    title: String,
    answeredSeconds: String,
    diffTime: String,
    isSolvedQuickly: Boolean,
    questionEn: String,
    questionJa: String,
    choices: List<QuestionChoiceUiState>,
    recommendAnsweredSeconds: String,
    pageIndex: Int,
    lastPageIndex: Int,
    onClickReport: () -> Unit,
) {
    // The column scrolls independently on each page because rememberScrollState is created inside
    // each page's composition.
    Column(
        modifier = Modifier.Companion
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        //設問
        ShowText(
            modifier = Modifier.Companion.fillMaxWidth()
                .padding(16.dp),
            text = "$questionEn<br>$questionJa",
        )
        // 回答
        choices.forEach {
            // Each choice's answerStatus is passed straight through, so how correct and chosen
            // answers look is decided by AnswerChoiceItem.
            AnswerChoiceItem(
                answerStatus = it.answerStatus,
                choiceTitle = it.title,
                englishContent = it.englishContent,
                japaneseContent = it.japaneseContent
            )
        }
        //解説
        HtmlView(
            html = explanation,
        )
        //回答時間と推奨回答時間
        //回答時間
        Text(
            modifier = Modifier.Companion.padding(
                start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp
            ),
            text = stringResource(R.string.toeic_answer_time_title),
            color = svrDarkGray(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Companion.Bold,
        )
        //タイマーテーブル
        Column(
            modifier = Modifier
                .padding(
                    start = 20.dp, end = 20.dp
                )
                .border(
                    1.dp, svrGray(),
                    shape = RoundedCornerShape(8.dp)
                )
        ) {
            //ヘッダー---------------------------------------------------------
            TimeLabelsHeader()
            // The table has one row for this question. Its page position and the last index are
            // passed along with it.
            AnswerTimeRow(
                questionNumber = title,
                answeredTime = answeredSeconds,
                diffTime = diffTime,
                isDiffFaster = isSolvedQuickly,
                index = pageIndex,
                lastIndex = lastPageIndex
            )
        }
        //注釈
        Row(
            modifier = Modifier.Companion.padding(
                start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp
            )
        ) {
            // The icon is decorative; contentDescription is null, so the adjacent label carries
            // the meaning for accessibility.
            Image(
                painter = painterResource(DrawableIds.recommendedTimeIcon),
                contentDescription = null
            )
            Text(
                modifier = Modifier.Companion.padding(start = 4.dp, end = 4.dp),
                text = stringResource(R.string.toeic_recommended_answer_time),
                color = svrMediumGray(),
                fontSize = 12.sp,
            )
            // recommendAnsweredSeconds is shown as given, already formatted as a string by the UI
            // state.
            Text(
                text = recommendAnsweredSeconds,
                color = svrMediumGray(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Companion.Bold,
            )
        }
        //レポート
        ReportButton(
            modifier = Modifier.Companion.padding(start = 16.dp, end = 16.dp),
            onClick = onClickReport
        )
        // Leaves space below the report button at the end of the scrollable content.
        Spacer(modifier = Modifier.Companion.size(16.dp))
    }
}

/**
 * Entry point of the sheet. bookName and chapterName are used only to build the report URL.
 */
@Composable
fun ToeicPart2TestResultExplanationSheet(
    bookName: String,
    chapterName: String,
) {
    // The cast requires the composition to be hosted in an AppCompatActivity; any other context
    // type throws here.
    val activity = LocalContext.current as AppCompatActivity
    // Resolved with the activity as owner, so this is the same question-screen view model instance
    // used elsewhere in that activity, not a fresh one.
    val toeicPart2ViewModel = hiltViewModel<ToeicPart2ViewModel>(activity)
    // Keyed on Unit, so media is stopped once each time the sheet enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        toeicPart2ViewModel.stopMedia()
    }

    // Also activity-scoped, so the result view model's page and playback state survive the sheet
    // closing and reopening within the same activity.
    val viewModel = hiltViewModel<ToeicPart2ResultViewModel>(
        viewModelStoreOwner = activity
    )
    // Controls the speed dropdown shown after the Scaffold. It is set by the bar's onNext and
    // cleared by a selection or a dismiss.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                showAudioControls(viewModel)
                // The callbacks map as follows: onPrevious toggles play or pause, onToggle seeks 3
                // seconds forward or back depending on isForward, and onNext opens the speed menu.
                audioControlBar(
                    audioSpeed = viewModel.uiState.audioSpeed,
                    playbackType = viewModel.uiState.playbackType,
                    onPrevious = { viewModel.playOrPause() },
                    onToggle = { isForward ->
                        viewModel.seekByDuration(
                            duration = 3.seconds,
                            forward = isForward
                        )
                    },
                    onNext = { audioSpeedExpanded = true },
                )
            }
        },
    ) { innerPadding ->
        //ページ本体
        Column(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .background(Color.White)
                .padding(innerPadding),
        ) {
            //ime的な棒
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Companion.Center
            ) {
                // A small rounded bar centred at the top of the sheet, drawn as a drag handle.
                Box(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(
                            color = svrHandleGray(),
                            shape = RoundedCornerShape(50)
                        )
                )
            }
            // A page change updates both the selected question and the loaded media, in that
            // order.
            PagerContent(
                uiState = viewModel.questionState,
                onPageChanged = {
                    viewModel.changeQuestion(it)
                    viewModel.changeMedia(it)
                },
                onClickReport = {
                    val questionId = toeicPart2ViewModel.getPageState().getCurrentQuestionUnitUiState()?.id
                    val url = viewModel.buildQuestionUrl(
                        bookName = bookName,
                        chapterName = chapterName,
                        questionUnitOrDisplayId = questionId ?: "",
                    )
                    uriHandler.openUri(url)
                }
            )
        }
    }

    // Picking a speed closes the menu before applying it through changeAudioSpeed. Dismissing only
    // closes the menu.
    speedDropdownMenu(
        expanded = audioSpeedExpanded,
        onSpeedSelected = { selectedSpeed ->
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(selectedSpeed)
        },
        onDismiss = { audioSpeedExpanded = false },
    )
}
