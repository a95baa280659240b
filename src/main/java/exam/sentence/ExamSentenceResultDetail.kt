/*
 * Builds a result-explanation screen for a sentence test: a bottom bar with a playback slider and
 * audio controls, a drag handle, and a tabbed horizontal pager. Page 0 of the pager shows the body
 * text, and each later page shows one question's result sentence, answer choices and explanation.
 * Both view models are fetched with the activity as their owner, so they are shared with other
 * code in that activity that asks the same way. Page selection runs both ways: swipes go to
 * selectQuestion, and the state's currentPage scrolls the pager. The speed menu's visibility is a
 * local flag that the control panel sets and that selection or dismissal clears.
 */
package exam.sentence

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
import app.ui.components.AudioControlPanel
import app.ui.components.drawTimeSlider
import report.ReportButton
import app.ui.components.Side as SwitchPosition
import app.ui.components.TextSwitch
import app.ui.components.showSpeedMenu
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.Accent
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView

/**
 * The body tab always uses this fixed accent colour, while question tabs are coloured by whether
 * they were answered correctly.
 */
private val bodyTabColor = Accent

@Composable
fun ChapterScreen(
    bookName: String,
    chapterName: String,
) {
    // The cast throws if this composable is hosted by anything other than an AppCompatActivity.
    val activity = LocalContext.current as AppCompatActivity
    val examSentenceViewModel = hiltViewModel<ExamSentenceViewModel>(viewModelStoreOwner = activity)
    val viewModel = hiltViewModel<ExamSentenceTestResultExplanationSheetViewModel>(viewModelStoreOwner = activity)
    // Held with remember, not rememberSaveable, so an open speed menu is closed again after the
    // activity is recreated.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    // コントロールバー用のコンテンツ（コントロールバーとスライダー）
    val controlBarContent = @Composable {
        Column {
            Divider()
            // 再生位置スライダー
            PlaybackSlider(viewModel)
            // The skip buttons seek 3 seconds, with the direction given by isForward. The speed
            // button only opens the menu shown below the Scaffold.
            AudioControlPanel(
                viewModel.playerState.audioSpeed,
                viewModel.playerState.playbackType,
                onIconAction = { viewModel.playOrPause() },
                onPlaybackToggle = { isForward -> viewModel.seekByDuration(3.seconds, isForward) },
                onCallback = { audioSpeedExpanded = true }
            )
        }
    }

    // ボトムバーを表示するScaffold
    Scaffold(
        bottomBar = controlBarContent
    ) {
        // メインコンテンツ部分
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            // 上部のつまみ
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(HandleColor, RoundedCornerShape(50))
                )
            }
            // ページコンテンツ
            PagerContent(viewModel.sentenceTestState, { viewModel.selectQuestion(it) }) {
                // 報告ページを開く
                val sentenceId = examSentenceViewModel.uiState.currentQuestion?.id
                // The id comes from examSentenceViewModel's current question, not from the page
                // shown in the pager. With no current question, an empty string is passed in its
                // place.
                uriHandler.openUri(
                    examSentenceViewModel.questionReportUrl(bookName, chapterName, sentenceId ?: "")
                )
            }
        }
    }
    // This is placed outside the Scaffold and driven only by audioSpeedExpanded. Choosing a speed
    // closes the menu before the change is applied.
    showSpeedMenu(
        audioSpeedExpanded,
        onSelect = {
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(it)
        },
        onDismissRequest = { audioSpeedExpanded = false },
    )
}

@Composable
private fun PlaybackSlider(viewModel: ExamSentenceTestResultExplanationSheetViewModel) {
    // All displayed values are read from sliderState, and dragging sends the new position straight
    // to changeAudioPosition.
    drawTimeSlider(
        currentTime = viewModel.sliderState.currentTime,
        totalTime = viewModel.sliderState.totalTime,
        value = viewModel.sliderState.audioPosition,
        durationMillis = viewModel.sliderState.totalDuration,
        onValueChange = viewModel::changeAudioPosition
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ExamSentenceTestResultExplanationUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit = {}
) {
    // The pager starts at page 0 (the body) until the effect below scrolls it.
    val pagerState = rememberPagerState()

    // タブタイトルリスト（本文 + 問題リスト）
    val bodyTitle = stringResource(R.string.body_text)
    // Tab index i matches pager page i. For example, with 3 questions there are 4 tabs: index 0 is
    // the body and indexes 1 to 3 are questions 0 to 2.
    val tabTitles = listOf(bodyTitle) + uiState.questions.map { it.title }

    // タブ色リスト（本文は固定色、問題リストは正誤状態に応じた色）
    val tabColors = listOf(bodyTabColor) + uiState.questions.map {
        if (it.isCorrect) CorrectColor else IncorrectColor
    }

    // This re-runs whenever the state's page changes. It skips indexes at or beyond pageCount, so
    // page 4 with 4 pages (0 to 3) does nothing. It also skips when the pager is already on that
    // page, so a state that echoes a swipe causes no extra scroll.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.scrollToPage(uiState.currentPage)
        }
    }
    // snapshotFlow emits each new pager page, including the initial 0. The raw pager index is
    // passed on, so 0 means the body and question k arrives as k + 1.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collectLatest { currentPage ->
                onPageChanged(currentPage)
            }
    }

    ExamSentenceHorizontalPagerTabs(pagerState, tabTitles, tabColors)
    // The page count is one more than the number of questions. getOrNull renders an empty page,
    // instead of crashing, if the list is shorter than the page index.
    HorizontalPager(
        count = uiState.questions.size + 1,  // 本文 + 問題数
        modifier = Modifier
            .fillMaxWidth(),
        state = pagerState,
    ) { page ->
        if (page == 0) {
            // 本文（英語と日本語訳の切り替え）
            BodyText(uiState.bodyTextEn, uiState.bodyTextJa)
        } else {
            // 問題詳細（問題文、選択肢、解説）
            uiState.questions.getOrNull(page - 1)?.let { question ->
                ExplanationAndChoices(
                    explanation = question.explanation,
                    resultSentenceHtml = question.resultSentenceHtml,
                    choices = question.choices,
                    onClickReport = onClickReport,
                )
            }
        }
    }
}

@Composable
private fun BodyText(bodyTextEn: String, bodyTextJp: String) {
    // 英語と日本語訳の切り替え
    if (bodyTextJp.isBlank()) {
        // 和訳がない場合は英語のみ表示
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
        ) {
            HtmlView(html = bodyTextEn)
        }
    } else {
        // 和訳がある場合はスイッチで表示を切り替え
        var switchState by rememberSaveable { mutableStateOf(SwitchPosition.Left) }
        Column(Modifier.fillMaxSize()) {
            Box(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    .weight(1f)
            ) {
                HtmlView(html = if (switchState == SwitchPosition.Left) bodyTextEn else bodyTextJp)
            }
            TextSwitch(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                leftText = stringResource(R.string.body_text),
                rightText = stringResource(R.string.japanese_translation),
                defaultState = SwitchPosition.Left,
                onStateChanged = { switchState = it },
            )
        }
    }
}

@Composable
private fun ExplanationAndChoices(
    explanation: String,
    resultSentenceHtml: String,
    choices: List<ExamSentenceTestResultExplanationUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    // Everything on a question page scrolls as one column: result sentence, choices, explanation,
    // report button and a bottom gap.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        HtmlView(
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
            resultSentenceHtml
        )
        // Choices are drawn in list order, and each item shows its own answer status.
        choices.forEach {
            AnswerChoiceItem(
                answerStatus = it.answerStatus,
                choiceTitle = it.title,
                englishContent = it.englishContent,
                japaneseContent = it.japaneseContent,
            )
        }
        HtmlView(html = explanation)
        // Clicking here runs the callback passed down from ChapterScreen, which opens the report
        // URL.
        ReportButton(Modifier.padding(start = 16.dp, end = 16.dp), onClickReport)
        Spacer(Modifier.size(16.dp))
    }
}
