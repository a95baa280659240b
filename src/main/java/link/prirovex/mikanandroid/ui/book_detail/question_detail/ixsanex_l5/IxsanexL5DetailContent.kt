/*
 * Shows a question-detail screen with a horizontal pager and audio controls in the bottom bar. The
 * pager has a passage page followed by one page per question. IxsanexL5DetailContent gets the view
 * model scoped to the activity and passes its questionState into PagerContent. It sends page
 * changes back through selectQuestion and changeMedia, so the selected question and the media
 * follow the visible page. PagerContent keeps the pager and the state's currentPage in step in
 * both directions through two effects. The passage page switches between English and Japanese
 * text. Each question page shows the question, its choices, the explanation and a report button
 * that opens a link built by the view model.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l5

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
import app.ui.components.Side
import app.ui.components.TextSwitch
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as seedOptionToggle
import link.prirovex.mikanandroid.ui.toeic.playbackSlider as updateAudioControlBar
import ui.ixsanex.l5.L5HorizontalPagerTabs as PagerTabRow
import kotlin.time.Duration.Companion.seconds

/**
 * Page 0 is the passage and page n shows question n-1. With 3 questions the pager has 4 pages, and
 * the title and color lists each hold 4 entries so that indexes line up with pages.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexL5DetailUiState,
    onPageChange: (Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    val pagerState = rememberPagerState()
    val firstTabTitle = stringResource(R.string.passage)
    // 先頭は本文ページ、以降は問題ごとのタブ
    val titles = buildList {
        add(firstTabTitle)
        uiState.questions.map { it.title }.forEach { add(it) }
    }
    // Built with the same count as titles, one color per tab, so a tab index selects both its
    // title and its color.
    val tabColors = buildList {
        add(AppTheme.colors.tabIndicator)
        repeat(uiState.questions.size) {
            add(AppTheme.colors.tabIndicator)
        }
    }

    // 状態のページ番号が変わったらそのページへ移動
    LaunchedEffect(uiState.currentPage) {
        // The bounds check skips a state page the pager does not have, e.g. currentPage 5 when
        // only 4 pages exist. The inequality avoids a needless scroll when the pager is already on
        // that page, such as just after a swipe reported it.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.scrollToPage(uiState.currentPage)
        }
    }

    // スワイプで移動したページの変更を通知
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page when collection starts and again on every change, so
        // the view model also learns the starting page. The effect is keyed on pagerState, so only
        // one collector runs per pager state.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageChange(page)
        }
    }

    PagerTabRow(pagerState, titles, tabColors)

    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        when (page) {
            0 -> {
                // 本文ページ
                ShowBodyWithLanguageSwitch(
                    bodyTextJp = uiState.bodyTextJa,
                    bodyTextEn = uiState.bodyTextEn
                )
            }
            else -> {
                // 問題ページ
                val questionIndex = page - 1
                // getOrNull turns a page index past the end of the question list into an empty
                // page instead of an exception.
                uiState.questions.getOrNull(questionIndex)?.let { question ->
                    ShowExplanationBody(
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
}

@Composable
private fun ShowExplanationBody(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<IxsanexL5DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // The English and Japanese question texts are joined with a <br> into one HTML string, so
        // both render in a single view, English first.
        HtmlView(
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
            "${questionEn}<br>${questionJa}"
        )

        // 選択肢を表示
        choices.forEach { choice ->
            AnswerChoiceItem(
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
                answerStatus = choice.answerStatus
            )
        }

        // 回答解説を表示
        HtmlView(html = explanation)

        ReportButton(Modifier.padding(start = 16.dp, end = 16.dp), onClickReport)

        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun ShowBodyWithLanguageSwitch(
    bodyTextJp: String,
    bodyTextEn: String
) {
    // rememberSaveable keeps the chosen language across configuration changes, and TextSwitch is
    // started with the saved side, so the displayed text and the switch agree after a restore.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives the text area the space left above the switch. The switch stays fixed
        // at the bottom while only the text scrolls.
        Box(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f)
        ) {
            // 左側が選択されているときは英文を表示
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }
        TextSwitch(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            stringResource(R.string.passage),
            stringResource(R.string.translation),
            switchState
        ) { state ->
            switchState = state
        }
    }
}

/**
 * 問題詳細画面のcompose画面
 *
 */
@Composable
fun IxsanexL5DetailContent() {
    val activity = LocalContext.current as AppCompatActivity
    // Passing the activity as owner scopes the view model to the activity rather than to this
    // composable. That is why the back handler clears the activity's viewModelStore before
    // finishing.
    val viewModel: IxsanexL5DetailViewModel = hiltViewModel(activity)
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    // 戻る操作でViewModelを破棄して画面を閉じる
    BackHandler {
        // Clearing the store clears the activity's view models immediately, ahead of finish().
        activity.viewModelStore.clear()
        activity.finish()
    }
    val lifecycle = LocalLifecycleOwner.current
    LaunchedEffect(lifecycle) {
        // Registering the view model as an observer lets it receive the host lifecycle's events.
        // Keying on the owner registers it once per owner instead of on every recomposition.
        lifecycle.lifecycle.addObserver(viewModel)
    }
    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioControls(viewModel)
                // Speed and playback type are read from playerState on each recomposition. The
                // fourth lambda forwards the bar's argument to seekByDuration with a fixed
                // 3-second step, and the trailing lambda opens the speed menu.
                audioControlBar(
                    viewModel.playerState.value.audioSpeed,
                    viewModel.playerState.value.playbackType,
                    { viewModel.playOrPause() },
                    { viewModel.seekByDuration(3.seconds, it) }
                ) {
                    audioSpeedExpanded = true
                }
            }
        }
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            PagerContent(
                viewModel.questionState.value,
                onPageChange = { viewModel.selectQuestion(it); viewModel.changeMedia(it) }
            ) {
                // The link is built at click time from the book name, chapter name and question id
                // of the current questionState, so it reflects the latest state.
                uriHandler.openUri(
                    viewModel.buildQuestionLink(
                        viewModel.questionState.value.bookName, viewModel.questionState.value.chapterName, viewModel.questionState.value.questionId
                    )
                )
            }
        }
    }
    // Drawn outside the Scaffold and controlled by audioSpeedExpanded. Choosing a speed closes the
    // menu and then applies the speed; dismissing only closes it.
    seedOptionToggle(
        audioSpeedExpanded,
        {
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(it)
        },
        { audioSpeedExpanded = false }
    )
}

@Composable
private fun AudioControls(viewModel: IxsanexL5DetailViewModel
) {
    // The four position values are read from audioPositionState on each recomposition, so the bar
    // redraws as playback moves. markPendingSeek and changeAudioPosition are passed in as the
    // bar's two callbacks.
    updateAudioControlBar(
        viewModel.audioPositionState.value.currentTime,
        viewModel.audioPositionState.value.totalTime,
        viewModel.audioPositionState.value.totalDuration,
        viewModel.audioPositionState.value.audioPosition,
        viewModel::markPendingSeek,
        viewModel::changeAudioPosition
    )
}
