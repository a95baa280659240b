/*
 * Builds a Compose screen that shows a set of questions in a horizontal pager, with audio controls
 * in the bottom bar. The screen composable gets a Hilt view model scoped to the hosting activity
 * and registers it as a lifecycle observer. It wires the slider, control bar and speed dropdown to
 * that view model. PagerContent syncs the pager with the UI state both ways: a new currentPage
 * scrolls the pager, and each page the pager lands on is reported back, which selects the question
 * and changes the media. QuestionBody lays out one question, and a back press clears the
 * activity's view models before finishing it.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l4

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
import app.ui.components.ClickableItem as ReportButton
import app.ui.components.Side as SwitchState
import app.ui.components.TextSwitch
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.Accent
import link.prirovex.mikanandroid.compose.theme.Primary
import link.prirovex.mikanandroid.compose.theme.Secondary
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView as HtmlBlock
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.playbackSlider as PlaybackSlider
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as SpeedDropdown
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as SpeedMenu
import app.toeic.result.L2HorizontalPagerTabs as ColoredTabRow

@Composable
fun IxsanexL4DetailContent() {
    // The cast throws if the composition is not hosted in an AppCompatActivity. Passing the
    // activity as owner scopes the view model to the activity rather than to this composable.
    val parentActivity = LocalContext.current as AppCompatActivity
    val viewModel = hiltViewModel<IxsanexL4DetailViewModel>(parentActivity)
    // Plain remember, not rememberSaveable, so the speed menu comes back closed after a
    // configuration change.
    var audioSpeedExpanded by remember {
        mutableStateOf(false)
    }
    val uriHandler = LocalUriHandler.current
    // Takes over the system back press, so the default back behaviour is replaced by
    // finishActivity.
    BackHandler {
        finishActivity(parentActivity)
    }
    // ライフサイクル制御
    val lifecycleOwner = LocalLifecycleOwner.current

    // ViewModelをライフサイクルのオブザーバーとして登録する
    androidx.compose.runtime.LaunchedEffect(lifecycleOwner) {
        // Keyed on lifecycleOwner, so the observer is added once per owner rather than on every
        // recomposition; the view model must implement a lifecycle observer interface for this
        // call to compile.
        lifecycleOwner.lifecycle.addObserver(viewModel)
    }

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                // Stacked above the control bar inside the same Column, under the divider.
                AudioPositionControls(viewModel)
                SpeedMenu(
                    viewModel.playerState.audioSpeed,
                    viewModel.playerState.playbackType,
                    {
                        viewModel.playOrPause()
                    },
                    {
                        // Seeks by a fixed three-second step, passing on the argument the control
                        // bar supplies.
                        viewModel.seekByDuration(3.seconds, it)
                    },
                    {
                        // Only raises the flag; the SpeedDropdown composed below reads it and
                        // shows the menu.
                        audioSpeedExpanded = true
                    },
                )
            }
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(padding)
            ) {
                // On each selected page, the question is selected before its media is changed.
                PagerContent(
                    viewModel.quizState,
                    {
                        viewModel.selectQuestion(it)
                        viewModel.changeMedia(it)
                    },
                    {
                        // The report button opens a URL built from the current book name, chapter
                        // name and question id.
                        uriHandler.openUri(
                            viewModel.buildShareUrl(
                                viewModel.quizState.bookName,
                                viewModel.quizState.chapterName,
                                viewModel.quizState.questionId
                            )
                        )
                    },
                )
            }
        },
    )

    // Composed after the Scaffold. Both choosing a speed and dismissing reset the flag, so the
    // menu closes either way.
    SpeedDropdown(
        audioSpeedExpanded,
        { speed ->
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(speed)
        },
        {
            audioSpeedExpanded = false
        },
    )
}

// ViewModelを破棄してから画面を閉じる
private fun finishActivity(activity: AppCompatActivity) {
    // Clearing the store first clears every view model held by the activity right away, instead of
    // waiting for the activity to be destroyed.
    activity.viewModelStore.clear()
    activity.finish()
}

@Composable
private fun AudioPositionControls(viewModel: IxsanexL4DetailViewModel) = PlaybackSlider(
    viewModel.sliderState.currentTime,
    viewModel.sliderState.totalTime,
    viewModel.sliderState.totalDuration,
    viewModel.sliderState.audioPosition,
    viewModel::markSeekPending,
    viewModel::changeAudioPosition,
)

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    quizState: IxsanexL4DetailUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
) {
    // Starts on page 0 until the LaunchedEffect below scrolls it.
    val pagerState = rememberPagerState()
    // Tabs, colours and pages are all built from the same questions list, so tab i always matches
    // page i.
    val chips = quizState.questions.map { it.title }
    val chipsColors = quizState.questions.map {
        // Correct questions get Primary; every other question gets Secondary.
        if (it.isCorrect) Primary
        else Secondary
    }
    // 選択中の問題のページへスクロールする
    LaunchedEffect(quizState.currentPage) {
        // Skips pages that do not exist yet, for example currentPage 3 with three questions
        // (pageCount 3) or any page while the list is empty. It also skips the animation when the
        // pager is already on that page.
        if (quizState.currentPage < pagerState.pageCount && pagerState.currentPage != quizState.currentPage) {
            pagerState.animateScrollToPage(quizState.currentPage)
        }
    }
    // 表示中のページを選択として通知する
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page when collection starts and again on each change.
        // This means page 0 is reported on first show, and so is each page reached by swiping or
        // by the scroll above.
        snapshotFlow { pagerState.currentPage }.collectLatest {
            onPageSelected(it)
        }
    }
    ColoredTabRow(pagerState, chips, chipsColors)
    HorizontalPager(
        count = quizState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        quizState.questions.getOrNull(page)?.let {
            QuestionBody(
                sentenceEn = it.sentenceEn,
                sentenceJa = it.sentenceJa,
                bodyTextEn = it.bodyTextEn,
                bodyTextJa = it.bodyTextJa,
                explanation = it.explanation,
                choices = it.choices,
                onClickReport = onClickReport,
            )
        }
    }
}

@Composable
private fun QuestionBody(
    sentenceEn: String,
    sentenceJa: String,
    bodyTextEn: String,
    bodyTextJa: String,
    explanation: String,
    choices: List<IxsanexL4DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // Both sentences go into one HTML view, joined by a line break, so the Japanese sentence
        // sits under the English one.
        HtmlView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            html = sentenceEn + "<br/>" + sentenceJa,
        )

        // Choices are shown in list order, each with its answer status.
        choices.forEach {
            AnswerChoiceItem(it.answerStatus, it.title, it.englishContent, it.japaneseContent)
        }

        Text(
            text = stringResource(R.string.passage),
            modifier = Modifier
                .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            color = Accent,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )

        // 本文の英語・日本語の切り替え状態
        var switchState by rememberSaveable {
            // Starts on Left, which the passage below maps to the English text. Being saveable,
            // the choice survives a configuration change.
            mutableStateOf(SwitchState.Left)
        }
        // Fixed at 300dp. The inner Box uses weight(1f, fill = false), so a long passage scrolls
        // inside whatever space the switch leaves, while a short one stays at its natural height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    .weight(1f, fill = false)
            ) {
                // Left shows bodyTextEn; any other side shows bodyTextJa.
                HtmlBlock(html = if (switchState == SwitchState.Left) bodyTextEn else bodyTextJa)
            }
            TextSwitch(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                stringResource(R.string.english_text),
                stringResource(R.string.translation),
                switchState,
                { switchState = it },
            )
        }
        // Placed outside the fixed-height column, so the explanation scrolls with the outer column
        // rather than inside the passage box.
        HtmlBlock(html = explanation)
        ReportButton(
            Modifier.padding(start = 16.dp, end = 16.dp),
            onClickReport,
        )
        // Adds bottom space below the report button at the end of the scroll.
        Spacer(modifier = Modifier.size(16.dp))
    }
}
