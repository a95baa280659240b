/*
 * Builds a screen for one reading passage and its questions: a tabbed pager whose first page shows
 * the passage and whose later pages each show one question, above a bottom bar with audio
 * controls. IxsanexL7DetailContent gets the ViewModel, adds it as a lifecycle observer and passes
 * its question state to PagerContent. Page changes go back to the ViewModel, which picks the
 * question and the media for that page. Audio position, speed and playback type are read from the
 * ViewModel, and every audio control calls one of its methods.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l7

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
import app.ui.components.ClickableItem
import app.ui.components.Side
import app.ui.components.TextSwitch
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.playbackSlider as AudioControlBar
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as AudioOptionRow
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as AudioSpeedSheet
import link.prirovex.mikanandroid.ui.toeic.ShowText as HtmlText
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import ui.ixsanex.l7.L7HorizontalPagerTabs

/**
 * Keeps the pager and the page in the state in step both ways: page 0 is the passage and page n is
 * question n-1. With 3 questions there are 4 pages, titled passage, q1, q2 and q3.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexL7DetailUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    val pagerState = rememberPagerState()

    // The title list is rebuilt on each recomposition, and its indexes match the pager's pages, so
    // titles[0] is the passage tab.
    val pagerTitles = mutableListOf<String>(
        stringResource(R.string.passage)
    ).apply {
        addAll(uiState.questions.map { it.title })
    }
    // Every tab gets the same theme main color, with one entry per title so that both lists have
    // the same length.
    val pageColors = mutableListOf<Color>(
        AppFonts.getLocalTheme().main
    ).apply {
        addAll(uiState.questions.map { AppFonts.getLocalTheme().main })
    }

    // Moves the pager to the page selected in the state, if that page exists
    LaunchedEffect(uiState.currentPage) {
        // Checking the current page first skips a scroll to the page the pager is already on.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.scrollToPage(uiState.currentPage)
        }
    }

    // Keyed on pagerState, so one collector runs for the life of that state. snapshotFlow also
    // emits the starting page, so onPageChanged gets 0 on first composition, and scrolls made by
    // the effect above are reported back as well.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .collectLatest { page ->
                onPageChanged(page)
            }
    }

    L7HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = pagerTitles,
        tabColors = pageColors,
    )

    // One more page than there are questions, for the passage.
    HorizontalPager(
        count = uiState.questions.size + 1,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { index ->
        if (index == 0) {
            BodyTextContent(
                bodyTextJp = uiState.bodyTextJa,
                bodyTextEn = uiState.bodyTextEn
            )
        } else {
            // getOrNull leaves the page empty instead of throwing if the questions list is shorter
            // than the page count.
            val question = uiState.questions.getOrNull(index - 1)
            question?.let {
                QuestionBody(
                    questionEn = it.questionEn,
                    questionJa = it.questionJa,
                    choices = it.choices,
                    explanation = it.explanation,
                    onClickReport = onClickReport
                )
            }
        }
    }
}

/**
 * One scrolling column holds the English question at size 16 over the Japanese at size 12, then
 * one AnswerChoiceItem per choice in list order, the explanation as HTML and the report item.
 */
@Composable
private fun QuestionBody(
    questionEn: String,
    questionJa: String,
    choices: List<IxsanexL7DetailUiState.QuestionChoiceUiState>,
    explanation: String,
    onClickReport: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
    ) {
        HtmlText(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
            text = questionEn,
            textSize = 16,
        )

        Spacer(Modifier.height(8.dp))

        HtmlText(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            text = questionJa,
            textSize = 12,
        )

        choices.forEach { choice ->
            AnswerChoiceItem(
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
                answerStatus = choice.answerStatus
            )
        }

        HtmlView(
            html = explanation
        )

        ClickableItem(
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
            ),
            onClick = onClickReport
        )

        Spacer(Modifier.height(16.dp))
    }
}

@Composable
private fun BodyTextContent(bodyTextJp: String, bodyTextEn: String) {
    // rememberSaveable keeps the chosen side across configuration changes. The switch sets it
    // through onStateChanged.
    var switchState by rememberSaveable { mutableStateOf(Side.Left) }
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // weight with fill = false lets the text take only the height it needs and scroll within
        // what remains, so the switch below always stays on screen.
        Box(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .weight(1f, fill = false)
        ) {
            // The left side of the switch shows the English text
            HtmlView(
                html = if (switchState == Side.Left) bodyTextEn else bodyTextJp
            )
        }
        TextSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            leftText = stringResource(R.string.passage),
            rightText = stringResource(R.string.translation),
            defaultState = Side.Left,
            onStateChanged = { switchState = it },
        )
    }
}

@Composable
fun IxsanexL7DetailContent() {
    // The cast requires the composable to be hosted directly in an AppCompatActivity. Otherwise it
    // throws ClassCastException.
    val activity = (LocalContext.current as AppCompatActivity)
    // Passing the activity as owner scopes the ViewModel to the activity, so every call under the
    // same activity shares one instance.
    val viewModel: IxsanexL7DetailViewModel = hiltViewModel(activity)

    var audioSpeedExpanded by remember { mutableStateOf(false) }

    val uriHandler = LocalUriHandler.current

    // Clears every ViewModel in the activity's store before finishing, so the shared
    // IxsanexL7DetailViewModel is torn down right away on back instead of surviving until the
    // activity is destroyed.
    BackHandler {
        activity.viewModelStore.clear()
        activity.finish()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is added once for each lifecycleOwner. addObserver requires the ViewModel to be
    // a LifecycleObserver.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(viewModel)
    }

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioPlayer(viewModel)
                // In order, the arguments are the current speed, the playback type, play/pause, a
                // 3 second seek in the given direction, and opening the speed sheet.
                AudioOptionRow(
                    viewModel.playState.audioSpeed,
                    viewModel.playState.playbackType,
                    { viewModel.playOrPause() },
                    { forward -> viewModel.seekByDuration(3.seconds, forward) },
                    { audioSpeedExpanded = true },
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
                // The raw pager index goes to both selectQuestion and changeMedia, so page 0 (the
                // passage) is passed too. The report link is built from the book name, chapter
                // name and question id read at click time, then opened with the URI handler.
                PagerContent(
                    uiState = viewModel.questionState,
                    onPageChanged = { page ->
                        viewModel.selectQuestion(page)
                        viewModel.changeMedia(page)
                    },
                    onClickReport = {
                        uriHandler.openUri(
                            viewModel.buildQuestionUnitId(
                                viewModel.questionState.bookName,
                                viewModel.questionState.chapterName,
                                viewModel.questionState.questionId
                            )
                        )
                    }
                )
            }
        }
    )

    // The sheet is shown while audioSpeedExpanded is true. Picking a speed closes it before the
    // new speed is applied, and dismissing only closes it.
    AudioSpeedSheet(
        expanded = audioSpeedExpanded,
        onSpeedSelected = { speed ->
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(
                audioSpeed = speed
            )
        },
        onDismiss = { audioSpeedExpanded = false },
    )
}

@Composable
private fun AudioPlayer(viewModel: IxsanexL7DetailViewModel) {
    // The bar gets the current time, total time, total duration and position from the ViewModel.
    // Seek and position changes are passed as method references to requestSeek and
    // changeAudioPosition.
    AudioControlBar(
        viewModel.audioPosition.currentTime,
        viewModel.audioPosition.totalTime,
        viewModel.audioPosition.totalDuration,
        viewModel.audioPosition.audioPosition,
        viewModel::requestSeek,
        viewModel::changeAudioPosition
    )
}
