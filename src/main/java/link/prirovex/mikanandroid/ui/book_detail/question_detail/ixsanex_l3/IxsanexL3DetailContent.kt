/*
 * Builds a Compose screen that shows a list of questions as swipeable pages, each with an image,
 * answer choices, an HTML explanation and a report button, above a bottom bar for audio playback.
 * One view model, scoped to the hosting activity, holds the question list, player and progress
 * state that every part here reads. When the pager settles on a page it tells the view model,
 * which switches both question and media. In the other direction, a page chosen in the view model
 * scrolls the pager. The speed dropdown's open flag is local state, and a back press clears the
 * activity's view models before finishing it.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l3

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.RoundedCornersTransformation
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import link.prirovex.mikanandroid.ui.toeic.playbackSlider as AudioSeekBar
import app.ui.components.ClickableItem as ReportButton
import ui.ixsanex.l3.L3HorizontalPagerTabs as PagerTabIndicator
import kotlinx.coroutines.flow.collectLatest
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.audioControlBar as AudioControlBar
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu as AudioSpeedSelector
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import kotlin.time.Duration.Companion.seconds

@Composable
fun IxsanexL3DetailContent() {
    // The cast requires the screen to be hosted in an AppCompatActivity; any other host throws
    // ClassCastException here.
    val activity = (LocalContext.current as AppCompatActivity)
    // Passing the activity as owner scopes the view model to the activity's ViewModelStore rather
    // than to a navigation entry, which is why the back handler clears that store.
    val viewModel: IxsanexL3DetailViewModel = hiltViewModel(activity)
    var audioSpeedExpanded by remember { mutableStateOf(false) }

    val uriHandler = LocalUriHandler.current

    // Clearing the store before finish calls clear on every view model in it at once, instead of
    // waiting for the activity to be destroyed.
    BackHandler {
        activity.viewModelStore.clear()
        activity.finish()
    }

    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner, so the view model is registered as an observer once per owner
    // rather than on every recomposition.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(viewModel)
    }

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioPositionControl(viewModel)
                AudioControlBar(
                    viewModel.playerState.audioSpeed,
                    viewModel.playerState.playbackType,
                    { viewModel.playOrPause() },
                    { forward -> viewModel.seekByDuration(3.seconds, forward) },
                    { audioSpeedExpanded = true },
                )
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(padding)
        ) {
            // On each page change, the question is switched before the media so both follow the
            // same index.
            PagerContent(
                viewModel.questionListState,
                { index ->
                    viewModel.changeQuestion(index)
                    viewModel.changeMedia(index)
                },
                {
                    // The report action opens, through the platform URI handler, a URL built from
                    // the current book name, chapter name and question id.
                    uriHandler.openUri(
                        viewModel.buildShareUrl(
                            viewModel.questionListState.bookName,
                            viewModel.questionListState.chapterName,
                            viewModel.questionListState.questionId,
                        )
                    )
                },
            )
        }
    }

    // The dropdown sits outside the Scaffold. Choosing a speed closes it before applying the
    // speed, and dismissing only closes it.
    AudioSpeedSelector(
        audioSpeedExpanded,
        { speed ->
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(speed)
        },
        { audioSpeedExpanded = false }
    )
}

@Composable
private fun AudioPositionControl(viewModel: IxsanexL3DetailViewModel) {
    // Only the second callback is wired, and it forwards the slider's new position to the view
    // model.
    AudioSeekBar(
        viewModel.progressState.currentTime,
        viewModel.progressState.totalTime,
        viewModel.progressState.totalDuration,
        viewModel.progressState.audioPosition,
        {},
        { newPosition ->
            viewModel.changeAudioPosition(newPosition)
        })
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexL3DetailUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit,
) {
    val pagerState = rememberPagerState()

    // Titles and colors are built with one entry per question, all colors the theme primary, so
    // both lists always match the page count.
    val titles = uiState.questions.map { it.title }
    val separationColors = buildList {
        repeat(uiState.questions.size) {
            add(AppTheme.colors.primary)
        }
    }

    // Follow the selected question when it changes outside the pager
    LaunchedEffect(uiState.currentPage, uiState.questions.size) {
        // The bound check skips scrolling while the pager has fewer pages than the target. For
        // example, with 0 questions and currentPage 0, pageCount is 0 and nothing happens, but
        // when 3 questions arrive the size key re-runs the effect. The inequality avoids
        // re-animating to a page the user just swiped to.
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    LaunchedEffect(pagerState) {
        // snapshotFlow also emits the starting page when collection begins, so onPageChanged fires
        // once for page 0 at first composition. collectLatest drops a callback still running when
        // a newer page arrives.
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            onPageChanged(page)
        }
    }

    PagerTabIndicator(pagerState, titles, separationColors)

    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState,
    ) { page ->
        uiState.questions.getOrNull(page)?.let {
            ExplanationContent(
                it.explanation,
                it.imageUrl,
                it.choices,
                onClickReport
            )
        }
    }
}

@Composable
private fun ExplanationContent(
    explanation: String, imageUrl: String,
    choices: List<IxsanexL3DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // The image is requested at its original size with 4-pixel rounded corners. The Image
        // below then crops it to a 1.3 aspect ratio inside 80dp side insets, and its light gray
        // background shows until loading finishes.
        val painter = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .size(Size.ORIGINAL)
                .transformations(RoundedCornersTransformation(4f, 4f, 4f, 4f))
                .build()
        )
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 80.dp, top = 12.dp, end = 80.dp, bottom = 12.dp)
                .background(Color.LightGray, RoundedCornerShape(4.dp))
                .clip(RoundedCornerShape(4.dp))
                .aspectRatio(1.3f),
            contentScale = ContentScale.Crop,
        )

        // One choice row is drawn per choice in list order, each showing its answer status.
        choices.forEach {
            AnswerChoiceItem(
                englishContent = it.englishContent,
                japaneseContent = it.japaneseContent,
                choiceTitle = it.title,
                answerStatus = it.answerStatus
            )
        }

        HtmlView(html = explanation)

        // The report button only invokes the callback; on this screen that callback opens the
        // share URL.
        ReportButton(Modifier.padding(start = 16.dp, end = 16.dp), onClickReport)
        Spacer(modifier = Modifier.height(16.dp))
    }
}
