/*
 * Renders a question-detail screen with a tabbed horizontal pager of questions above a bottom bar
 * that holds an audio slider and playback controls, all driven by one IxsanexL1DetailViewModel
 * scoped to the hosting activity. Page changes flow out of the pager to the view model through
 * selectQuestion and changeMedia. Changes to the view model's currentPage flow back in and scroll
 * the pager, so both directions share that page index. A single local flag opens and closes the
 * speed dropdown, and back presses clear the activity's view models before finishing it.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l1

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.RoundedCornersTransformation
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import app.ui.components.ClickableItem as ReportButton
import app.ui.components.TextSwitch as SegmentedSwitch
import app.ui.components.Side as SwitchPosition
import ui.ixsanex.l1.L1HorizontalPagerTabs as PagerTabRow
import link.prirovex.mikanandroid.ui.book_detail.question_detail.ixsanex_l1.IxsanexL1DetailUiState.QuestionChoiceUiState
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.seconds
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.compose.theme.SubtitleTextColor
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.ShowText

/**
 * Takes no parameters because everything it shows is read from the view model's questionState,
 * playbackState and audioState.
 */
@Composable
fun IxsanexL1DetailContent() {

    // The cast throws if the composition's context is not itself an AppCompatActivity, for example
    // a wrapped context.
    val activity = LocalContext.current as AppCompatActivity

    // Passing the activity as the owner scopes the view model to the activity, so finishActivity
    // can clear this same instance through the activity's store.
    val model = hiltViewModel<IxsanexL1DetailViewModel>(activity)

    // This uses remember rather than rememberSaveable, so an open speed menu starts closed again
    // after the activity is recreated.
    var audioSpeedExpanded by remember { mutableStateOf(false) }

    val uriHandler = LocalUriHandler.current

    // Replaces the default back behaviour so that leaving the screen always goes through
    // finishActivity.
    BackHandler {
        finishActivity(activity)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the view model is added as an observer once per owner; a
    // new owner adds it again without removing it from the old one.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(model)
    }

    Scaffold(
        bottomBar = {
            Column {
                Divider()
                AudioPlayerContent(model = model)
                // The three callbacks map to play or pause, a 3-second seek with the boolean
                // passed through as increase, and opening the speed menu.
                link.prirovex.mikanandroid.ui.toeic.audioControlBar(
                    model.playbackState.audioSpeed,
                    model.playbackState.playbackType,
                    onPrevious = { model.playOrPause() },
                    onToggle = { increase -> model.seekByDuration(3.seconds, increase) },
                    onNext = { audioSpeedExpanded = true }
                )
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(paddingValues)
        ) {
            // Each page the pager reports both selects the question and switches media. The report
            // link is built from the view model's questionState at click time, not from the page's
            // own data.
            PagerContent(
                uiState = model.questionState,
                onPageChanged = { page ->
                    model.selectQuestion(page)
                    model.changeMedia(page)
                },
                onClickReport = {
                    uriHandler.openUri(
                        model.buildQuestionLink(
                            model.questionState.bookName,
                            model.questionState.chapterName,
                            model.questionState.questionUnitId
                        )
                    )
                }
            )
        }
    }

    // Placed outside the Scaffold and shown whenever audioSpeedExpanded is true; choosing a speed
    // closes the menu before the speed is applied.
    link.prirovex.mikanandroid.ui.toeic.speedDropdownMenu(
        expanded = audioSpeedExpanded,
        onSpeedSelected = { speed ->
            audioSpeedExpanded = false
            model.changeAudioSpeed(speed)
        },
        onDismiss = {
            audioSpeedExpanded = false
        }
    )
}

/**
 * Clearing the store runs onCleared on the activity's view models immediately, before finish
 * starts tearing the activity down.
 */
private fun finishActivity(activity: AppCompatActivity) {
    activity.viewModelStore.clear()
    activity.finish()
}

@Composable
private fun AudioPlayerContent(model: IxsanexL1DetailViewModel) {
    // Drag updates go to markSeekPending and the final seek goes to changeAudioPosition, so moving
    // the slider and applying a position are separate steps.
    link.prirovex.mikanandroid.ui.toeic.playbackSlider(
        currentTime = model.audioState.currentTime,
        totalTime = model.audioState.totalTime,
        duration = model.audioState.totalDuration,
        value = model.audioState.audioPosition,
        onValueChange = model::markSeekPending,
        onSeek = model::changeAudioPosition
    )
}

@OptIn(ExperimentalPagerApi::class)
@Composable
private fun PagerContent(
    uiState: IxsanexL1DetailUiState,
    onPageChanged: (Int) -> Unit = {},
    onClickReport: () -> Unit
) {
    // The pager state is remembered locally and kept in step with uiState.currentPage by the two
    // effects below.
    val questionPagerState = rememberPagerState()

    val tabTitles = uiState.questions.map { it.title }
    // Every tab gets the same primary colour, and the list has one entry per question so it lines
    // up index-for-index with tabTitles.
    val tabColors = buildList {
        repeat(uiState.questions.size) {
            add(AppTheme.colors.primary)
        }
    }

    // Scroll the pager when the selected question changes outside of it
    LaunchedEffect(uiState.currentPage) {
        // The bound check skips scrolling when currentPage is past the pages the pager has, such
        // as page 3 with only 2 questions. The inequality check avoids re-animating to a page the
        // user already swiped to.
        if (uiState.currentPage < questionPagerState.pageCount &&
            questionPagerState.currentPage != uiState.currentPage
        ) {
            questionPagerState.animateScrollToPage(uiState.currentPage)
        }
    }

    LaunchedEffect(questionPagerState) {
        // snapshotFlow emits the starting page too, so onPageChanged runs once on first
        // composition. It then runs on every later change, including ones caused by
        // animateScrollToPage above.
        snapshotFlow { questionPagerState.currentPage }.collectLatest { page ->
            onPageChanged(page)
        }
    }

    PagerTabRow(questionPagerState, tabTitles, tabColors)

    HorizontalPager(
        count = uiState.questions.size,
        modifier = Modifier.fillMaxWidth(),
        state = questionPagerState
    ) { page ->
        val question = uiState.questions.getOrNull(page) ?: return@HorizontalPager
        QuestionItem(
            explanation = question.explanation,
            imageUrl = question.imageUrl,
            bodyTextEn = question.bodyTextEn,
            bodyTextJa = question.bodyTextJa,
            choices = question.choices,
            onClickReport = onClickReport
        )
    }
}

@Composable
private fun QuestionItem(
    explanation: String,
    imageUrl: String,
    bodyTextEn: String,
    bodyTextJa: String,
    choices: List<QuestionChoiceUiState>,
    onClickReport: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // When the image URL is empty or only whitespace, both body texts appear as plain text
        // here. Otherwise only the image appears here, and the body texts are reached through the
        // switch below.
        if (imageUrl.isBlank()) {
            ShowText(
                modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp),
                text = bodyTextEn,
                textSize = 20,
            )
            ShowText(
                modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                text = bodyTextJa,
                textSize = 16,
            )
        } else {
            // Size.ORIGINAL requests the image at full resolution, leaving the fitting to the crop
            // and aspect ratio below.
            val painter = rememberAsyncImagePainter(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .size(Size.ORIGINAL)
                    .transformations(RoundedCornersTransformation(4f, 4f, 4f, 4f))
                    .build()
            )
            // The 80 dp side padding and the 1.3 aspect ratio fix the frame, and Crop fills it by
            // cutting whatever overflows. The LightGray rounded background shows while nothing is
            // drawn.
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
        }

        // Draws one item per choice in list order, each carrying its answer status.
        choices.forEach { choice ->
            AnswerChoiceItem(
                choiceTitle = choice.title,
                englishContent = choice.englishContent,
                japaneseContent = choice.japaneseContent,
                answerStatus = choice.answerStatus
            )
        }

        Text(
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            text = stringResource(R.string.explanation),
            color = SubtitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )

        // Each page's QuestionItem holds its own switch position, saved so it can survive
        // recreation.
        var bodyTextSwitch by rememberSaveable { mutableStateOf(SwitchPosition.Left) }

        // The fixed 100 dp height caps this area. With weight(1f, fill = false), the scrolling Box
        // takes only the height its text needs and leaves room for the switch.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, end = 20.dp)
                    .weight(1f, fill = false)
            ) {
                // The Left position shows the English text, and any other position shows the
                // Japanese text.
                HtmlView(
                    html = if (bodyTextSwitch == SwitchPosition.Left) bodyTextEn else bodyTextJa
                )
            }
            // The switch always starts at Left, matching the state's initial value, and each tap
            // writes the new position back into bodyTextSwitch.
            SegmentedSwitch(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                stringResource(R.string.english_text),
                stringResource(R.string.translation),
                SwitchPosition.Left,
                { position -> bodyTextSwitch = position }
            )
        }

        HtmlView(html = explanation)
        // Every page shares the same report callback, so the link it opens follows the view
        // model's current state.
        ReportButton(
            Modifier.padding(start = 16.dp, end = 16.dp),
            onClickReport
        )
        // Leaves a 16 dp gap after the report button at the end of the scroll.
        Spacer(modifier = Modifier.size(16.dp))
    }
}
