/*
 * Compose screen for an audio-driven question test. L7Screen takes a PlaybackViewModel and an
 * L7TestResultViewModel scoped to the hosting activity, and ties lifecycle events to playback. It
 * wraps ScreenContent in a modal sheet that holds the audio setting sheet. ScreenContent stacks a
 * BottomSheetScaffold with the question sheet, top bar and QuestionBody under a media controller
 * bar pinned to the bottom. State flows down from viewModel.testResultUiState and
 * mediaControllerUiState, and user actions flow back up as lambdas that call the view models.
 * Opening the settings pauses media and sets a flag, and closing the sheet resumes playback
 * through a snapshotFlow collector.
 */
package ui.ixsanex.l7

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.accentColor
import link.prirovex.mikanandroid.compose.theme.captionColor
import link.prirovex.mikanandroid.compose.theme.handleBarColor
import link.prirovex.mikanandroid.compose.theme.titleColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes as IxsanexScreen
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState as AudioState
import link.mikan.mikanandroid.ui.toeic.CloseButton as BackButton
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState as MediaSliderUiState
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import app.ixsanex.log.PlaybackState
import prirovex.ui.testsetting.TestSettingSheet as AudioSettingSheet
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent

/**
 * Draws the elapsed time, a slider and the total time. The slider's change callback is empty, so
 * the thumb follows only uiState.audioPosition.
 */
@Composable
internal fun AudioSeekRow(uiState: MediaSliderUiState = MediaSliderUiState(), modifier: Modifier = Modifier) {
    Row(modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(uiState.currentTime, color = captionColor(), fontSize = 12.sp)
        Spacer(Modifier.size(8.dp))
        Slider(
            value = uiState.audioPosition,
            onValueChange = {},
            modifier = Modifier.weight(1f),
            colors = SliderDefaults.colors(
                thumbColor = accentColor(),
                activeTrackColor = accentColor(),
                inactiveTrackColor = handleBarColor(),
            ),
        )
        Spacer(Modifier.size(8.dp))
        Text(uiState.totalTime, color = captionColor(), fontSize = 12.sp)
    }
}

@Composable
private fun QuestionBody(
    uiState: L7UiState,
    audioUiState: AudioState,
) {
    // With no current question unit, the description falls back to an empty string and the Text
    // shows nothing.
    val questionText = uiState.currentQuestionUnit?.description ?: ""
    Column(Modifier.fillMaxWidth().padding(20.dp)) {
        Text(questionText, color = titleColor(), fontSize = 14.sp)
        Spacer(Modifier.size(20.dp))
        // A null URL and an empty URL both become an empty string, so both take the animation
        // branch below.
        val imageUrl = uiState.currentQuestionUnit?.imageUrl ?: ""
        if (imageUrl.isNotEmpty()) {
            // Coil loads the image from the URL, and the image keeps a 1.3:1 width-to-height
            // ratio.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current).data(imageUrl).build()
                ),
                contentDescription = null,
                modifier = Modifier.aspectRatio(1.3f),
            )
        } else {
            // Without an image, an animation runs while the audio is playing
            val playbackState = remember(audioUiState) { audioUiState.playbackType }
            // playbackState is remembered with audioUiState as its key, so it is read again
            // whenever a new, unequal controller state arrives. The animation then loops forever
            // while the state is PLAYING and holds its frame otherwise.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.audio_playing))
            val progress by animateLottieCompositionAsState(
                composition,
                isPlaying = playbackState == PlaybackState.PLAYING,
                iterations = LottieConstants.IterateForever,
            )
            // The animation is square and inset by 80dp on each side of the full width.
            LottieAnimation(
                composition,
                progress,
                Modifier.fillMaxWidth().padding(start = 80.dp, end = 80.dp).aspectRatio(1f),
            )
        }
    }
}

/**
 * Places the back button at the start edge and the settings button at the end edge of one
 * full-width row.
 */
@Composable
private fun TopAppBar(
    onClickBack: () -> Unit,
    onClickSetting: () -> Unit,
) {
    Box(Modifier.fillMaxWidth().padding(top = 16.dp)) {
        BackButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp), onClickBack)
        SettingButton(onClickSetting, Modifier.align(Alignment.CenterEnd).padding(end = 12.dp))
    }
}

/**
 * The slider slot receives a weight(1f) modifier, so it fills whatever width the 32dp icon and the
 * 8dp spacer leave.
 */
@Composable
private fun MediaControllerBar(
    mediaControllerUiState: AudioState,
    mediaSlider: @Composable (Modifier) -> Unit,
    onClickPlayOrPause: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        mediaSlider(Modifier.weight(1f))
        Image(
            painter = painterResource(mediaControllerUiState.playbackType.iconOrangeRes),
            contentDescription = null,
            modifier = Modifier.size(32.dp).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = {
                    if (!mediaControllerUiState.playbackType.isNone) {
                        // Taps are ignored while playbackType reports isNone, even though the icon
                        // still shows its ripple.
                        onClickPlayOrPause()
                    }
                },
            ),
        )
        Spacer(Modifier.size(8.dp))
    }
}

/**
 * Builds the screen around activity-scoped view models. A later destination in the same activity,
 * such as the result route, gets the same L7TestResultViewModel instance.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun L7Screen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity, the function returns and nothing is drawn. The
    // activity is needed both as the ViewModelStoreOwner and for finish().
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val viewModel: PlaybackViewModel = hiltViewModel(activity)
    val resultViewModel: L7TestResultViewModel = hiltViewModel(activity)
    val scope = rememberCoroutineScope()
    // confirmValueChange rejects HalfExpanded and skipHalfExpanded is set, so the setting sheet is
    // only ever Hidden or Expanded.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    var isOpenedSettingSheet by remember { mutableStateOf(false) }

    // System back only hides the sheet while it is expanded. When the sheet is hidden, the handler
    // is disabled and back falls through to the default handling.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { bottomState.hide() }
    }

    // Playback resumes on ON_RESUME when needed. On ON_STOP the timer stops before the audio
    // pauses.
    OnLifecycleEvent {
        if (it == Lifecycle.Event.ON_RESUME) {
            viewModel.playIfNeed()
        } else if (it == Lifecycle.Event.ON_STOP) {
            viewModel.stopTimerAndPause()
            viewModel.pauseIfNeed()
        }
    }

    // Notify the view model once the setting sheet opened from the top bar is closed
    LaunchedEffect(bottomState) {
        // snapshotFlow emits each time the sheet's visibility changes. The flag limits the resume
        // to closings that follow a settings tap, and resetting it stops a later hidden emission
        // from resuming playback again.
        snapshotFlow { bottomState.isVisible }.collect { isVisible ->
            if (!isVisible && isOpenedSettingSheet) {
                viewModel.playIfNeed()
                isOpenedSettingSheet = false
            }
        }
    }

    // The setting sheet gets the current unit's id, or an empty string when there is none. Its
    // close action hides the sheet, which the collector above turns into a resume.
    ModalBottomSheetLayout(
        sheetContent = {
            val state = viewModel.testResultUiState.currentQuestionUnit
            AudioSettingSheet(
                bookName,
                chapterName,
                state?.id ?: "",
                viewModel.testResultUiState.currentAutoShowDescriptionSetting,
                { scope.launch { bottomState.hide() } },
                { viewModel.setAutoDescriptionShow(it) },
            )
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // Back records the close, stops the media and finishes the activity. Settings pauses the
        // media, logs the impression and sets the flag before showing the sheet, so the flag is
        // already true when visibility later turns false.
        ScreenContent(
            uiState = viewModel.testResultUiState,
            audioUiState = viewModel.mediaControllerUiState,
            onClickTopAppBarBack = {
                viewModel.onCloseClicked()
                viewModel.stopMedia()
                activity.finish()
            },
            onClickTopAppBarSetting = {
                viewModel.pauseMedia()
                viewModel.sendLogImpSetting()
                isOpenedSettingSheet = true
                scope.launch { bottomState.show() }
            },
            onClickChoice = { uiState, choice -> viewModel.selectChoice(uiState, choice) },
            onClickAnswer = {
                viewModel.postStudiedRecords { studiedRecords ->
                    resultViewModel.verifyAnswers(
                        studiedRecords,
                        viewModel.testResultUiState.currentQuestionUnit?.id ?: "",
                        viewModel.sessionId,
                    )
                }
                navController.navigate(IxsanexScreen.L7_TEST_RESULT.routeName)
                viewModel.sendLogTestResult()
            },
            onPageSelected = { viewModel.selectQuestionUnit(it) },
            onClickPlayOrPause = { viewModel.playOrPauseAudio() },
        )
    }
}

/**
 * Lays out the scaffold and the media bar. The mediaSlider slot defaults to
 * ScreenComposables.ActivityHostContent, so a caller can pass a different slider.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ScreenContent(
    uiState: L7UiState,
    audioUiState: AudioState,
    onClickTopAppBarBack: () -> Unit,
    onClickTopAppBarSetting: () -> Unit,
    onClickChoice: (L7QuestionUiState, L7QuestionUiState.ChoiceUiState) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit,
    onClickPlayOrPause: () -> Unit,
    mediaSlider: @Composable (Modifier) -> Unit = ScreenComposables.ActivityHostContent,
) {
    // The question sheet starts fully expanded rather than at its peek height.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Expanded),
    )
    Box(Modifier.fillMaxSize()) {
        // The question sheet peeks only when the current unit has questions
        val peekHeight = if (!uiState.currentQuestionUnit?.questions.isNullOrEmpty()) 120.dp else 0.dp
        // When there is no current unit, the sheet content is an empty Column. The peek height is
        // then 0dp, so nothing shows when the sheet is collapsed.
        BottomSheetScaffold(
            sheetContent = {
                Column {
                    val questionUnit = uiState.currentQuestionUnit
                    // BottomSheetContent receives the unit along with the choice, answer and page
                    // callbacks unchanged.
                    if (questionUnit != null) {
                        BottomSheetContent(questionUnit, onClickChoice, onClickAnswer, onPageSelected)
                    }
                }
            },
            scaffoldState = scaffoldState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            sheetPeekHeight = peekHeight,
        ) {
            // The top bar sits above the question body in the scaffold's main content.
            Column(Modifier.fillMaxSize()) {
                TopAppBar(onClickTopAppBarBack, onClickTopAppBarSetting)
                QuestionBody(uiState, audioUiState)
            }
        }
        // Media controller pinned to the bottom, drawn over the scaffold
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .background(Color.LightGray)
                .clickable(enabled = false) {},
        ) {
            // The bar is declared after the scaffold in the same Box, so it draws over the sheet's
            // lower part. Its light gray background and disabled clickable keep the sheet from
            // showing through and swallow taps that would otherwise reach the sheet.
            Divider()
            MediaControllerBar(audioUiState, mediaSlider, onClickPlayOrPause)
        }
    }
}
