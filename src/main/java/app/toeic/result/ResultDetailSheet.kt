/*
 * Renders a per-question explanation sheet with an audio slider and control bar along the bottom,
 * a drag-handle header, and a horizontal pager with one scrollable card per question. The public
 * page composable gets two Hilt view models scoped to the hosting activity and passes their state
 * down to the private pager and card composables. Page selection runs both ways: the view model's
 * currentPage scrolls the pager, and pager page changes go back through onPageSelected. A speed
 * dropdown, drawn after the Scaffold, opens and closes through local state that the control bar
 * sets.
 */
package app.toeic.result

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.components.ClickableItem
import app.ui.components.Side
import app.ui.components.TextSwitch
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView as HtmlText
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu
import link.prirovex.mikanandroid.compose.theme.correctColor
import link.prirovex.mikanandroid.compose.theme.wrongColor
import link.prirovex.mikanandroid.compose.theme.textColor
import link.prirovex.mikanandroid.compose.theme.dividerColor
import link.prirovex.mikanandroid.compose.theme.titleColor

/**
 * All four slider values are read from progressState each time this recomposes, so the slider
 * follows whatever the view model publishes. Value changes go to markSeeking, and seeks are handed
 * to changeAudioPosition.
 */
@Composable
private fun showAudioControls(viewModel: AudioExplanationViewModel) {
    playbackSlider(
        currentTime = viewModel.progressState.currentTime,
        totalTime = viewModel.progressState.totalTime,
        duration = viewModel.progressState.totalDuration,
        value = viewModel.progressState.audioPosition,
        onValueChange = viewModel::markSeeking,
        onSeek = viewModel::changeAudioPosition
    )
}

// コンテンツ部分
// L2テスト結果の「解説」部分のこと。英語/日本語文の表示ができる。

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun L2HorizontalPagerTabsAndCardPager(
    uiState: L2TestResultExplanationUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit
) {
    val questions = uiState.questions
    // rememberPagerState is given no initial page, so the pager starts at page 0 and keeps its
    // position across recompositions. The first LaunchedEffect then moves it to
    // uiState.currentPage.
    val pagerState = rememberPagerState()

    // Titles and colours are mapped in the same order as questions, so tab i always describes page
    // i.
    val pageTitles = questions.map { questionUiState -> questionUiState.title }
    val titleColors = questions.map { questionUiState ->
        if (questionUiState.isCorrect) {
            correctColor()
        } else {
            wrongColor()
        }
    }

    // 選択中のページが外から変わったときにページャーをそのページへ移動させる
    LaunchedEffect(uiState.currentPage) {
        // An index past the end is ignored. For example, currentPage 5 with 3 questions, or any
        // page while the list is empty, causes no scroll.
        if (uiState.currentPage < pagerState.pageCount) {
            // Pager swipes flow back into uiState.currentPage through onPageSelected. This check
            // keeps the relaunched effect from animating to the page the pager already shows.
            if (pagerState.currentPage != uiState.currentPage) {
                pagerState.animateScrollToPage(uiState.currentPage)
            }
        }
    }

    // The effect is keyed on pagerState, so there is one collector for the life of that state.
    // snapshotFlow emits the current page on collection, which reports page 0 once at first
    // composition, and then reports each later change.
    LaunchedEffect(pagerState) {
        // Collect from the a snapshotFlow reading the currentPage
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageSelected(page) // currentPage is 0 based
        }
    }

    // The tabs share pagerState with the pager, so tab selection and pager position stay in step.
    L2HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = pageTitles,
        tabColors = titleColors
    )
    // getOrNull keeps a page index that has no matching question from throwing, and such a page
    // renders empty.
    HorizontalPager(
        count = questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { index ->
        val questionUnit = questions.getOrNull(index)
        // nullのときは何もしない
        if (questionUnit != null) {
            QuestionCard(
                sentenceEn = questionUnit.sentenceEn,
                sentenceJa = questionUnit.sentenceJa,
                bodyTextEn = questionUnit.bodyTextEn,
                bodyTextJa = questionUnit.bodyTextJa,
                explanation = questionUnit.explanation,
                choices = questionUnit.choices,
                onClickReport = onClickReport
            )
        }
    }
}

@Composable
private fun QuestionCard(
    sentenceEn: String,
    sentenceJa: String,
    bodyTextEn: String,
    bodyTextJa: String,
    explanation: String,
    choices: List<L2TestResultExplanationUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    // The whole card scrolls vertically, and the body-text area below has its own inner scroll.
    Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())) {
        // The English and Japanese sentences are joined with a break tag into one HTML string, so
        // they render on two lines.
        HtmlText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            html = "$sentenceEn<br/>$sentenceJa"
        )
        // One answer row is drawn per choice, in list order.
        choices.forEach { choice ->
            AnswerChoiceItem(
                choice.answerStatus, choice.title,
                choice.englishContent, choice.japaneseContent
            )
        }
        Text(
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            text = stringResource(id = R.string.result_detail_body_text),
            color = textColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Black
        )
        // rememberSaveable keeps the chosen language across configuration changes. The starting
        // value Side.Left shows the English body.
        var switchState by rememberSaveable { mutableStateOf(Side.Left) }
        // The fixed 300dp height gives the nested verticalScroll a bounded height. Compose does
        // not allow an unbounded scroll inside another vertical scroll.
        Column(modifier = Modifier
            .fillMaxWidth()
            .height(300.dp)) {
            // weight(1f, fill = false) lets the text box shrink to its content but never grow past
            // the space the switch leaves within the 300dp column.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    .weight(1f, fill = false)
            ) {
                // Side.Left selects bodyTextEn, and any other side selects bodyTextJa.
                HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJa)
            }
            TextSwitch(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                leftText = stringResource(id = R.string.english_text), rightText = stringResource(id = R.string.japanese_text),
                defaultState = Side.Left,
                onStateChanged = { state -> switchState = state }
            )
        }
        HtmlView(html = explanation)
        // This row calls the same onClickReport that the page passes into the pager.
        ClickableItem(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            onClick = onClickReport
        )
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * The page is meant to be shown inside a host activity. The YouTube text link in the header
 * appears only when showYouTubeButton is true, and it also calls onClickReport.
 */
@Composable
fun L2TestResultExplanationSheetPage(
    bookName: String,
    chapterName: String,
    showYouTubeButton: Boolean = false,
    onClickReport: () -> Unit = {}
) {
    // The cast requires an AppCompatActivity as the context and throws otherwise. Passing the
    // activity to hiltViewModel scopes both view models to it, so other screens in that activity
    // get the same instances.
    val activity = LocalContext.current as AppCompatActivity
    val l2ViewModel: L2ViewModel = hiltViewModel(activity)
    val viewModel: AudioExplanationViewModel = hiltViewModel(activity)
    // A plain remember is used, so the menu is closed again after a configuration change. Choosing
    // a speed closes the menu before calling changeAudioSpeed, and dismissing only closes it.
    var audioSpeedExpanded by remember {
        mutableStateOf(false)
    }
    val uriHandler = LocalUriHandler.current
    Scaffold(bottomBar = {
        Column {
            Divider()
            showAudioControls(viewModel)
            // The control bar's playback fields come from playbackState. The value passed to
            // onToggle becomes the forward flag, so every toggle seeks a fixed 3 seconds in one
            // direction or the other.
            audioControlBar(
                audioSpeed = viewModel.playbackState.audioSpeed,
                playbackType = viewModel.playbackState.playbackType,
                onPrevious = { viewModel.playOrPause() },
                onToggle = { durationSecond ->
                    viewModel.seekByDuration(
                        duration = 3.toDuration(DurationUnit.SECONDS),
                        forward = durationSecond
                    )
                },
                onNext = {
                    audioSpeedExpanded = true
                }
            )
        }
    }, content = {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.LightGray)
                .padding(it)) {
            // Under SpaceBetween, the 32dp spacer on the left balances the text on the right, and
            // the handle sits between them.
            if (showYouTubeButton) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Spacer(modifier = Modifier.size(32.dp))
                    Box(
                        modifier = Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(dividerColor(), RoundedCornerShape(50))
                    )
                    Text(
                        modifier = Modifier
                            .padding(top = 16.dp, end = 16.dp)
                            .clickable(onClick = onClickReport),
                        text = stringResource(id = R.string.youtube_explanation),
                        color = titleColor(),
                        fontSize = 16.sp
                    )
                }
            } else {
                // When there is no button, only the handle is drawn, centred in the full width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(dividerColor(), RoundedCornerShape(50))
                    )
                }
            }
            // The pager state comes from AudioExplanationViewModel.questionListState. Each
            // reported page calls selectQuestion and then changeMedia, in that order, including
            // the initial page 0. A report builds a log id from the book name, the chapter name,
            // and l2ViewModel's current question id. The resulting string is then opened through
            // the platform URI handler.
            L2HorizontalPagerTabsAndCardPager(
                uiState = viewModel.questionListState,
                onPageSelected = { newPage ->
                    viewModel.selectQuestion(newPage)
                    viewModel.changeMedia(newPage)
                },
                onClickReport = {
                    val log = viewModel.buildLogId(
                        bookName,
                        chapterName,
                        l2ViewModel.uiState.currentQuestionUnitUiState?.id.orEmpty()
                    )
                    uriHandler.openUri(log)
                }
            )
        }
    })

    // 以下はダイアログ類
    speedDropdownMenu(
        expanded = audioSpeedExpanded,
        onSpeedSelected = { position ->
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(position)
        },
        onDismiss = { audioSpeedExpanded = false }
    )
}
