/*
 * Builds the Compose screen that shows the details of a set of L2 questions. A Scaffold puts an
 * audio seek bar and playback controls in its bottom bar, and its body holds a tabbed horizontal
 * pager with one page per question. All state comes from an activity-scoped
 * IxsanexL2DetailViewModel, which is also added as a lifecycle observer. Page changes go both
 * ways: the view model's currentPage scrolls the pager, and swipes are passed back through
 * selectQuestion and changeMedia. Each page shows the question HTML, its choices, a body text that
 * a toggle switches between two versions, the explanation and a report button.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l2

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as AudioPlayerControls
import link.prirovex.mikanandroid.ui.toeic.playbackSlider as AudioSeekBar
import link.prirovex.mikanandroid.ui.toeic.HtmlView as HtmlText
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as audioControlBar
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.seconds
import app.toeic.result.L2HorizontalPagerTabs
import app.ui.components.TextSwitch as AnimationToggleSwitch
import app.ui.components.ClickableItem as ReportButton
import app.ui.components.Side as SwitchState

/**
 * 英検L2問題詳細画面のUI本体
 */
@Composable
internal fun IxsanexL2DetailContent() {
    val activity = LocalContext.current as AppCompatActivity
    // The activity is passed as the ViewModelStoreOwner, so every composable under this activity
    // gets the same instance, and the BackHandler below can clear it through the activity's store.
    val model = hiltViewModel<IxsanexL2DetailViewModel>(activity)
    // Controls whether the speed dropdown drawn after the Scaffold is open: the control bar's
    // third callback sets it to true, and both dropdown callbacks set it back to false.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    BackHandler {
        // Clears the activity's whole ViewModelStore before finishing, so the activity-scoped
        // IxsanexL2DetailViewModel and any other ViewModel in that store are cleared together on
        // back press.
        activity.viewModelStore.clear()
        activity.finish()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the view model is added as an observer once per owner and
    // is not added again on recomposition.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(model)
    }

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioSeekBarSection(model)
                // The lambdas are passed by position; the seek callback forwards a fixed
                // three-second step together with the value the bar gives it to seekByDuration.
                AudioPlayerControls(
                    model.controllerUiState.audioSpeed,
                    model.controllerUiState.playbackType,
                    { model.playOrPause() },
                    { model.seekByDuration(3.seconds, it) },
                    { audioSpeedExpanded = true },
                )
            }
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(it),
            ) {
                // selectQuestion runs before changeMedia for the same index. The report URL is
                // built from the book, chapter and question id read at click time.
                PagerContent(
                    uiState = model.questionUiState,
                    onPageSelected = {
                        model.selectQuestion(it)
                        model.changeMedia(it)
                    },
                    onClickReport = {
                        uriHandler.openUri(
                            model.questionReportUrl(
                                model.questionUiState.bookName,
                                model.questionUiState.chapterName,
                                model.questionUiState.questionId,
                            )
                        )
                    }
                )
            }
        }
    )

    // Composed after the Scaffold rather than inside it. Picking a speed closes the menu and then
    // applies the speed, while dismissing it only closes the menu.
    audioControlBar(
        audioSpeedExpanded,
        {
            audioSpeedExpanded = false
            model.changeAudioSpeed(it)
        },
        {
            audioSpeedExpanded = false
        },
    )
}

/**
 * 音声シークバー
 */
@Composable
private fun AudioSeekBarSection(model: IxsanexL2DetailViewModel) {
    // The method references are passed by position: startSeeking is the seek-start callback and
    // changeAudioPosition receives the new position.
    AudioSeekBar(
        model.sliderUiState.currentTime,
        model.sliderUiState.totalTime,
        model.sliderUiState.totalDuration,
        model.sliderUiState.audioPosition,
        model::startSeeking,
        model::changeAudioPosition,
    )
}

/**
 * ページ内容（タブ + ページ表示）
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexL2DetailUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()
    // Tabs come in the same order as the pages, and one identical accent colour is added per
    // question; three questions give three titles and three colours.
    val tabTitles = uiState.questions.map { it.title }
    val indicatorColors = buildList {
        repeat(uiState.questions.size) {
            add(AppTheme.colors.accent)
        }
    }

    // 指定されたページへ移動
    LaunchedEffect(uiState.currentPage) {
        // The scroll happens only when the requested index exists and differs from the visible
        // page. For example, currentPage 3 with three pages (0 to 2) is ignored until the pager
        // has that page.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.scrollToPage(uiState.currentPage)
        }
    }

    // スワイプ操作との同期
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page at once and then on every change, whether from a
        // swipe or from the scroll above. So onPageSelected fires for page 0 on first composition,
        // and collectLatest drops unfinished handling of an older page.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageSelected(page)
        }
    }

    // タブ
    L2HorizontalPagerTabs(
        pagerState,
        tabTitles,
        indicatorColors,
    )

    // ページ
    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        val questionItem = uiState.questions.getOrNull(page) ?: return@HorizontalPager
        // Indexes without a matching question render an empty page because getOrNull returns null.
        // Each page gets its own QuestionPage, so the remembered switch and scroll state are kept
        // per page.
        QuestionPage(
            questionItem.sentenceEn,
            questionItem.sentenceJa,
            questionItem.bodyTextEn,
            questionItem.bodyTextJa,
            questionItem.explanation,
            questionItem.choices,
            onClickReport = onClickReport,
        )
    }
}

/**
 * 問題表示部分
 */
@Composable
private fun QuestionPage(
    sentenceEn: String,
    sentenceJa: String,
    bodyTextEn: String,
    bodyTextJa: String,
    explanation: String,
    choices: List<IxsanexL2DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        // 問題文
        HtmlView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            html = sentenceEn + "<br/>" + sentenceJa,
        )
        // 選択肢
        choices.forEach {
            // One row per choice in list order; an empty list shows no rows.
            AnswerChoiceItem(it.answerStatus, it.title, it.englishContent, it.japaneseContent)
        }
        // 見出し
        Text(
            text = stringResource(R.string.view_script_jp),
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // 本文（英語/日本語の切り替え）
        var switchState by rememberSaveable { mutableStateOf(SwitchState.Left) }
        // The fixed 300dp height bounds the body text and the toggle together, so a long body
        // scrolls inside this area instead of lengthening the page.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp),
        ) {
            // weight(1f, fill = false) lets the box shrink to short content but never grow past
            // the space left above the toggle, where its own vertical scroll takes over.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    .weight(1f, fill = false),
            ) {
                // SwitchState.Left shows the English body and any other state shows the Japanese
                // one. The saved state survives recreation, and the toggle is given the saved state
                // as its start value.
                HtmlText(
                    html = if (switchState == SwitchState.Left) bodyTextEn else bodyTextJa,
                )
            }
            // The toggle's callback writes the chosen side back into the saveable state, which
            // then picks bodyTextEn or bodyTextJa above.
            AnimationToggleSwitch(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                stringResource(R.string.english_text),
                stringResource(R.string.translation),
                switchState,
            ) { switchState = it }
        }
        // 解説
        HtmlText(
            html = explanation,
        )
        // 報告ボタン
        ReportButton(
            Modifier.padding(start = 16.dp, end = 16.dp),
            onClickReport,
        )
        // Leaves 16dp of space below the report button at the end of the scrolling column.
        Spacer(modifier = Modifier.size(16.dp))
    }
}
