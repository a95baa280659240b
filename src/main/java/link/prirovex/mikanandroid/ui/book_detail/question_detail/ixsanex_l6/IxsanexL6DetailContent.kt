/*
 * Shows a question detail screen as a tabbed horizontal pager of questions above a bottom bar of
 * audio controls, all driven by one view model scoped to the hosting activity. Page changes flow
 * from the pager into the view model, which selects the question and switches media, while the
 * view model's current page flows back into the pager. Each page renders the question, its
 * choices, a body switchable between English and Japanese, the explanation and a report entry that
 * opens a URL built by the view model. The audio bar and a speed menu send playback commands to
 * the same view model.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l6

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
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
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu
import app.ui.components.ClickableItem
import app.ui.components.Side
import app.ui.components.TextSwitch
import ui.ixsanex.l6.L6HorizontalPagerTabs

@Composable
fun IxsanexL6DetailContent() {
    // The cast throws if this content is hosted by anything other than an AppCompatActivity.
    val activity = LocalContext.current as AppCompatActivity
    // Scoping to the activity gives every composable in this screen the same instance, which is
    // also why the back handler clears the activity's store to discard it.
    val model = hiltViewModel<IxsanexL6DetailViewModel>(activity)
    // Opened by the control bar's onNext callback and closed again on both speed selection and
    // dismissal.
    var audioSpeedExpanded by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current

    // Clear the activity's view models before closing it
    BackHandler {
        activity.viewModelStore.clear()
        activity.finish()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner so the observer is added once per owner rather than on every
    // recomposition.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(model)
    }

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioControls(model)
                // onToggle receives a direction flag, so each call moves playback three seconds
                // forward or back from the current position.
                audioControlBar(
                    audioSpeed = model.playbackUiState.audioSpeed,
                    playbackType = model.playbackUiState.playbackType,
                    onPrevious = { model.playOrPause() },
                    onToggle = { forward ->
                        model.seekByDuration(3.toDuration(DurationUnit.SECONDS), forward)
                    },
                    onNext = { audioSpeedExpanded = true },
                )
            }
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(it)
        ) {
            // The selected index is passed to both selectQuestion and changeMedia, keeping the
            // shown question and the loaded audio on the same page; the report URL is built from
            // the book, chapter and unit id held in the current question state.
            PagerContent(
                uiState = model.questionState,
                onPageSelected = {
                    model.selectQuestion(it)
                    model.changeMedia(it)
                },
                onClickReport = {
                    uriHandler.openUri(
                        model.buildQuestionUrl(
                            model.questionState.bookName,
                            model.questionState.chapterName,
                            model.questionState.questionUnitId,
                        )
                    )
                }
            )
        }
    }
    // 音声の再生速度指定プルダウン
    speedDropdownMenu(
        expanded = audioSpeedExpanded,
        onSpeedSelected = {
            audioSpeedExpanded = false
            model.changeAudioSpeed(it)
        },
        onDismiss = {
            audioSpeedExpanded = false
        }
    )
}

@Composable
private fun AudioControls(model: IxsanexL6DetailViewModel) {
    // Slider movement is reported to markSeekPending and the seek itself to changeAudioPosition,
    // so the view model receives these as separate calls.
    playbackSlider(
        currentTime = model.playerState.currentTime,
        totalTime = model.playerState.totalTime,
        duration = model.playerState.totalDuration,
        value = model.playerState.audioPosition,
        onValueChange = model::markSeekPending,
        onSeek = model::changeAudioPosition,
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexL6DetailUiState,
    onPageSelected: (Int) -> Unit,
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()
    // Titles and colors each hold one entry per question, so tab i lines up with page i; every
    // color is the same theme tab background.
    val titles = uiState.questions.map { it.title }
    val backgroundColors = buildList {
        repeat(uiState.questions.size) {
            add(AppFonts.getLocalTheme().tabBackground)
        }
    }

    // Syncs the view model's page into the pager; with two questions a currentPage of 2 is
    // skipped, and the inequality check stops a scroll back to the page the user just chose.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    // Syncs the pager back to the view model. snapshotFlow emits the starting page when collection
    // begins, so onPageSelected runs once for the initial page, then only when the page actually
    // changes; collectLatest drops an unfinished callback if the page changes again.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest {
            onPageSelected(it)
        }
    }

    L6HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = titles,
        tabColors = backgroundColors,
    )

    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) {
        // An index outside the question list renders an empty page instead of throwing.
        val questionUi = uiState.questions.getOrNull(it) ?: return@HorizontalPager
        QuestionPage(
            questionEn = questionUi.questionEn,
            bodyTextEn = questionUi.bodyTextEn,
            bodyTextJa = questionUi.bodyTextJa,
            explanation = questionUi.explanation,
            choices = questionUi.choices,
            onClickReport = onClickReport,
        )
    }
}

@Composable
private fun QuestionPage(
    questionEn: String,
    bodyTextEn: String,
    bodyTextJa: String,
    explanation: String,
    choices: List<IxsanexL6DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        HtmlView(
            modifier = Modifier.fillMaxWidth(),
            html = questionEn,
        )

        choices.forEach { choice ->
            AnswerChoiceItem(
                answerStatus = choice.answerStatus,
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
            )
        }

        // Saved per page, so each page keeps its own language choice across recreation; it starts
        // on Left, the English side.
        var switchState by rememberSaveable { mutableStateOf(Side.Left) }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 20.dp, end = 20.dp),
        ) {
            // Left shows the English body; any other side shows the Japanese one.
            HtmlView(html = if (switchState == Side.Left) bodyTextEn else bodyTextJa)

            // The switch starts from the saved switchState, so its own display and switchState agree
            // after recreation as well.
            TextSwitch(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp, horizontal = 20.dp),
                leftText = stringResource(link.prirovex.mikanandroid.R.string.english_text),
                rightText = stringResource(link.prirovex.mikanandroid.R.string.translation),
                defaultState = switchState,
                onStateChanged = { switchState = it }
            )
        }

        HtmlView(html = explanation)

        // Tapping this runs the shared report callback, which opens the question URL through the
        // URI handler.
        ClickableItem(
            Modifier.padding(start = 16.dp, end = 16.dp),
            onClickReport
        )

        Spacer(modifier = Modifier.height(16.dp))
    }
}
