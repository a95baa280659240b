/*
 * Shows a sheet of test result explanations as a pager: page 0 is the passage, with a switch
 * between English and Japanese text, and each later page is one question's explanation with its
 * choices and a report link. showQuestionText gets two view models from the activity through Hilt
 * and puts a playback slider and controls in the scaffold's bottom bar. The pager and the UI state
 * follow each other both ways: the state's currentPage scrolls the pager, and the pager's page
 * goes back through onPageChanged to selectQuestion and changeMedia. A speed dropdown opens from
 * the controls and closes on selection or dismiss.
 */
package ui.ixsanex.l5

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
import app.ui.components.ClickableItem
import app.ui.components.Side
import app.ui.components.TextSwitch
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AccentColor
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.HandleColor
import link.prirovex.mikanandroid.compose.theme.IncorrectColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as AudioPlayerControls
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as AudioSpeedDropdown
import link.prirovex.mikanandroid.ui.toeic.HtmlView as HtmlText
import ui.ixsanex.l5.ExplanationViewModel as L5TestResultExplanationViewModel
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import kotlin.time.Duration.Companion.seconds

/**
 * Color of the passage tab, the first entry in the tab color list.
 */
private val accentColor: Color = AccentColor.Main.light

@Composable
private fun drawQuestionTextWithSwitch(bodyTextJp: String, bodyTextEn: String) {
    // Held with rememberSaveable, so the chosen side survives activity recreation; it starts at
    // Left, which shows the English body.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(modifier = Modifier.fillMaxSize()) {
        // weight(1f, fill = false) lets the scrolling text take only the height it needs, up to
        // what remains after the switch, so long text never pushes the switch off screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                .weight(1f, fill = false)
        ) {
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJp)
        }
        // The left label is the question text and the right label is the translation;
        // onStateChanged writes the saved state that picks the body shown above.
        TextSwitch(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(R.string.question_text),
            rightText = stringResource(R.string.translation),
            defaultState = Side.Left,
            onStateChanged = { state -> switchState = state },
        )
    }
}

@Composable
fun showQuestionText(bookName: String, chapterName: String) {
    // The cast throws if the composable is hosted outside an AppCompatActivity; passing the
    // activity scopes both view models to its ViewModelStore, so they are shared with other
    // composables in that activity.
    val context = LocalContext.current as AppCompatActivity
    // Used here only to read the current question unit id for the report link.
    val l5ViewModel: PlaybackQuizViewModel = hiltViewModel(context)
    val viewModel: L5TestResultExplanationViewModel = hiltViewModel(context)
    // Plain remember, so an open dropdown closes again after recreation.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    Scaffold(
        bottomBar = {
            Column {
                Divider()
                showAudioControls(viewModel)
                // Seeking moves by three seconds, with the boolean choosing the direction; the
                // last callback opens the speed dropdown declared after the Scaffold.
                AudioPlayerControls(
                    viewModel.audioState.audioSpeed,
                    viewModel.audioState.playbackType,
                    { viewModel.playOrPause() },
                    { forward -> viewModel.seekByDuration(3.seconds, forward) },
                    { audioSpeedExpanded = true },
                )
            }
        }
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(innerPadding)) {
            // Drag handle of the sheet
            Box(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // RoundedCornerShape(50) rounds by half the height, so the 32 by 4 dp handle has
                // fully round ends.
                Box(modifier = Modifier.width(32.dp).height(4.dp).background(HandleColor, RoundedCornerShape(50)))
            }
            // The page index includes the passage page, so question n in the list arrives as page
            // n + 1.
            PagerContent(
                uiState = viewModel.explanationState,
                onPageChanged = { page ->
                    viewModel.selectQuestion(page)
                    viewModel.changeMedia(page)
                },
                onClickReport = {
                    val id = l5ViewModel.uiState.currentQuestionUnit?.id
                    val url = viewModel.buildShareLink(
                        bookName = bookName,
                        chapterName = chapterName,
                        questionUnitOrDisplayId = id ?: "",
                    )
                    uriHandler.openUri(url)
                },
            )
        }
    }
    // Choosing a speed closes the menu first and then applies the speed.
    AudioSpeedDropdown(
        expanded = audioSpeedExpanded,
        onSpeedSelected = { speed -> audioSpeedExpanded = false; viewModel.changeAudioSpeed(speed) },
        onDismiss = { audioSpeedExpanded = false },
    )
}

@Composable
private fun showAudioControls(viewModel: L5TestResultExplanationViewModel) {
    // Passes the player's time, duration and position values, with two view model methods as the
    // seek callbacks.
    playbackSlider(
        viewModel.playerState.currentTime,
        viewModel.playerState.totalTime,
        viewModel.playerState.totalDuration,
        viewModel.playerState.audioPosition,
        viewModel::onSeekStarted,
        viewModel::changeAudioPosition,
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: L5TestResultExplanationUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()
    // One tab for the passage, then one per question; with three questions there are four tabs for
    // pages 0 to 3.
    val tabList = buildList {
        add(stringResource(R.string.question_text))
        addAll(uiState.questions.map { it.title })
    }
    // Parallel to tabList: index 0 takes the accent color and each question tab is colored by
    // whether it was answered correctly.
    val tabColorList = buildList {
        add(accentColor)
        uiState.questions.forEach { add(if (it.isCorrect) CorrectColor else IncorrectColor) }
    }
    // Follow the page selected in the UI state once the pager can show it
    LaunchedEffect(uiState.currentPage, pagerState.pageCount) {
        // pageCount can lag behind the state, for example currentPage 2 while the pager still
        // reports 1 page; the scroll is skipped then and retried when pageCount changes. The
        // equality check avoids animating to the page already shown.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the initial page and then each change. If the state's currentPage
        // then matches the pager, the effect above does nothing, so a swipe does not bounce back.
        snapshotFlow { pagerState.currentPage }.collectLatest { onPageChanged(it) }
    }
    L5HorizontalPagerTabs(pagerState, tabList, tabColorList)
    // Count matches tabList: questions plus the passage page.
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        if (page == 0) {
            drawQuestionTextWithSwitch(bodyTextJp = uiState.bodyTextJa, bodyTextEn = uiState.bodyTextEn)
        } else {
            // getOrNull leaves the page empty if the list is shorter than the page count.
            uiState.questions.getOrNull(page - 1)?.let { question ->
                showExplanationBody(
                    explanation = question.explanation,
                    questionEn = question.questionEn,
                    questionJa = question.questionJa,
                    choices = question.choices,
                    recommendAnsweredSeconds = uiState.recommendAnsweredSeconds,
                    firstQuestionNumber = uiState.firstQuestionNumber,
                    lastQuestionNumber = uiState.lastQuestionNumber,
                    answeredTime = uiState.answeredTime,
                    diffTime = uiState.diffTime,
                    isSolvedQuickly = uiState.isSolvedQuickly,
                    onClickReport = onClickReport,
                )
            }
        }
    }
}

@Composable
private fun showExplanationBody(
    explanation: String,
    questionEn: String,
    questionJa: String,
    choices: List<L5TestResultExplanationUiState.QuestionChoiceUiState>,
    recommendAnsweredSeconds: String,
    firstQuestionNumber: String,
    lastQuestionNumber: String,
    answeredTime: String,
    diffTime: String,
    isSolvedQuickly: Boolean,
    onClickReport: () -> Unit,
) {
    // The question, the choices and the explanation scroll together as one column.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // The English and Japanese questions are joined with a line break in one HTML view.
        HtmlText(Modifier.fillMaxWidth().padding(16.dp), questionEn + "<br>" + questionJa)
        // One item per choice in list order, showing its answer status with both language
        // versions.
        choices.forEach { choice ->
            AnswerChoiceItem(choice.answerStatus, choice.title, choice.englishContent, choice.japaneseContent)
        }
        HtmlView(html = explanation)
        // Calling onClickReport here opens the report link built in showQuestionText.
        ClickableItem(Modifier.padding(start = 16.dp, end = 16.dp), onClickReport)
        Spacer(modifier = Modifier.size(16.dp))
    }
}
