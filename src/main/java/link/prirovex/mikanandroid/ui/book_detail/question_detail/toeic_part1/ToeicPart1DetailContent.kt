/*
 * Renders the detail screen for a set of photo-description questions: a tabbed horizontal pager
 * shows one question per page, and a bottom bar holds audio playback controls.
 * ToeicPart1DetailContent takes one activity-scoped view model, reads its screen, slider and
 * player state, and routes every user action back to it. The current page is kept in step both
 * ways: the pager reports swipes to the view model, and a change to the state's current page
 * scrolls the pager. The view model also observes the host lifecycle while the screen is composed.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part1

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import app.ui.components.ClickableItem as drawClickableItem
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.RoundedCornersTransformation
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.seconds
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.audioControlBar
import link.prirovex.mikanandroid.ui.toeic.playbackSlider
import link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import toeic.part1.ui.HorizontalPagerTabs

@Composable
private fun AudioPlayerSection(viewModel: ToeicPart1DetailViewModel) {
    // Dragging only calls markSeekPending and ignores the dragged value. The position reaches the
    // view model only through onSeek, via changeAudioPosition.
    playbackSlider(
        duration = viewModel.sliderState.value.totalDuration,
        value = viewModel.sliderState.value.audioPosition,
        currentTime = viewModel.sliderState.value.currentTime,
        totalTime = viewModel.sliderState.value.totalTime,
        onValueChange = {
            viewModel.markSeekPending()
        },
        onSeek = { position ->
            viewModel.changeAudioPosition(position)
        }
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: ToeicPart1DetailUiState,
    onPageChange: (Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    val pagerState = rememberPagerState()

    // Re-runs whenever the state's page changes. The bounds check skips indexes with no page; with
    // 3 questions, page 3 is ignored. The equality check skips the scroll when the pager is
    // already on that page, so a page the pager just reported back does not trigger a second
    // scroll.
    LaunchedEffect(uiState.currentPage) {
        if (uiState.currentPage < pagerState.pageCount && pagerState.currentPage != uiState.currentPage) {
            pagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    LaunchedEffect(pagerState) {
        // Emits the pager's page each time it settles on a new one. collectLatest cancels handling
        // of an older page if a newer one arrives first.
        snapshotFlow { pagerState.currentPage }
            .collectLatest { page ->
                onPageChange(page)
            }
    }

    // Tab titles come from the same question list as the pages, so tab i labels page i.
    HorizontalPagerTabs(
        pagerState = pagerState,
        pagerTitles = uiState.questions.map { it.title },
        list = emptyList()
    )

    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = pagerState
    ) { index ->
        uiState.questions.getOrNull(index)?.let { question ->
            QuestionExplanation(
                explanation = question.explanation,
                imageUrl = question.imageUrl,
                choices = question.choices,
                onClickReport = onClickReport
            )
        }
    }
}

@Composable
private fun QuestionExplanation(
    explanation: String,
    imageUrl: String,
    choices: List<ToeicPart1DetailUiState.QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // The image is requested at its original size and rounded by Coil. It is then cropped into
        // a 1.3:1 box that is clipped to the same radius, and the light-gray rounded background
        // shows until the bitmap draws.
        Image(
            painter = rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .size(Size.ORIGINAL)
                    .transformations(RoundedCornersTransformation(4f, 4f, 4f, 4f))
                    .build()
            ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 80.dp, top = 12.dp, end = 80.dp, bottom = 12.dp)
                .background(Color.LightGray, RoundedCornerShape(4.dp))
                .clip(RoundedCornerShape(4.dp))
                .aspectRatio(1.3f),
            contentScale = ContentScale.Crop
        )
        // Choices are drawn in list order, each with the answer status the state gives it.
        choices.forEach {
            AnswerChoiceItem(
                answerStatus = it.answerStatus,
                choiceTitle = it.title,
                englishContent = it.englishContent,
                japaneseContent = it.japaneseContent
            )
        }

        HtmlView(html = explanation)

        Spacer(modifier = Modifier.height(16.dp))

        drawClickableItem(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
            onClick = onClickReport
        )

        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun ToeicPart1DetailContent() {
    // The cast requires the screen to be hosted in an AppCompatActivity; any other context throws
    // here.
    val activity = LocalContext.current as AppCompatActivity

    // Scoping to the activity means every call here within the same activity gets the same view
    // model instance.
    val viewModel: ToeicPart1DetailViewModel = hiltViewModel(activity)

    var audioSpeedExpanded by remember { mutableStateOf(false) }

    val uriHandler = LocalUriHandler.current

    // Back press drops the activity's view models before closing the screen
    BackHandler {
        activity.viewModelStore.clear()
        activity.finish()
    }

    val lifecycleOwner = LocalLifecycleOwner.current

    // The view model itself is added as an observer of the lifecycle. It is added again only when
    // the lifecycle owner changes, and it is removed when the effect leaves or restarts.
    DisposableEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(viewModel)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(viewModel)
        }
    }

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioPlayerSection(viewModel)
                // The callback names do not match their actions. onPrevious toggles playback,
                // onToggle seeks 3 seconds in the direction the bar passes, and onNext opens the
                // speed menu.
                audioControlBar(
                    playbackType = viewModel.playerState.value.playbackType,
                    audioSpeed = viewModel.playerState.value.audioSpeed,
                    onPrevious = {
                        viewModel.playOrPause()
                    },
                    onToggle = { forward ->
                        viewModel.seekByDuration(3.seconds, forward)
                    },
                    onNext = {
                        audioSpeedExpanded = true
                    }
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
                // The state is read during composition, so the pager gets the latest questions and
                // page on each recomposition.
                PagerContent(
                    uiState = viewModel.screenState.value,
                    onPageChange = { position ->
                        viewModel.selectQuestion(position)
                        viewModel.changeMedia(position)
                    },
                    onClickReport = {
                        uriHandler.openUri(
                            viewModel.buildQuestionKey(
                                viewModel.screenState.value.bookName,
                                viewModel.screenState.value.chapterName,
                                viewModel.screenState.value.questionId
                            )
                        )
                    }
                )
            }
        }
    )

    // The menu sits outside the Scaffold and only shows while audioSpeedExpanded is true. A
    // selection first closes the menu and then applies the speed; dismissing just closes it.
    speedDropdownMenu(
        expanded = audioSpeedExpanded,
        onSpeedSelected = { speed ->
            audioSpeedExpanded = false
            viewModel.changeAudioSpeed(speed)
        },
        onDismiss = {
            audioSpeedExpanded = false
        }
    )
}
