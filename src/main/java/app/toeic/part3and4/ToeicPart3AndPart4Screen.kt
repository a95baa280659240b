/*
 * Shows a screen of question units with audio: the public composable gets an activity-scoped view
 * model, starts loading and playback once, and ties lifecycle events, the back key and a modal
 * setting sheet to that view model. It passes view-model state and callbacks into a stateless
 * scaffold. The scaffold stacks a persistent bottom sheet of questions, a content area that shows
 * an image or a looping animation, and a media bar pinned to the bottom edge. Answering posts
 * studied records into a second activity-scoped view model and navigates to the result route.
 */
package app.toeic.part3and4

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
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import app.ixsanex.log.ExamScreen
import app.ixsanex.log.PlaybackState
import app.ui.components.LifecycleEventEffect
import prirovex.ui.testsetting.TestSettingSheet
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.accentColor
import link.prirovex.mikanandroid.compose.theme.MainTextColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.compose.theme.TrackColor
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import kotlin.time.Duration.Companion.seconds

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ToeicPart3AndPart4Screen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity, the screen emits nothing. The activity serves as
    // the view-model store owner and is finished on back.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Both view models use the activity as owner, so they outlive navigation between destinations.
    // The result data set in onClickAnswer therefore stays reachable after navigating away.
    val viewModel = hiltViewModel<Part3AndPart4ViewModel>(activity)
    // Keyed on Unit, so loading and autoplay start once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.reloadAndPlay(true) }
    val resultViewModel = hiltViewModel<ToeicPart3AndPart4TestResultViewModel>(activity)
    val scope = rememberCoroutineScope()
    // Rejecting HalfExpanded together with skipHalfExpanded leaves the sheet only two states,
    // Hidden and Expanded.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    // Marks that the sheet was opened from the settings button, which paused playback; only then
    // does closing the sheet resume it.
    val isOpenedSettingSheet = remember { mutableStateOf(false) }
    // While the sheet is expanded, back closes the sheet instead of the screen
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { bottomState.hide() }
    }
    // Resuming restarts the timer. Stopping pauses the timer first and then the audio, so
    // backgrounding the app does not leave audio playing.
    LifecycleEventEffect { event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> viewModel.startTimer()
            Lifecycle.Event.ON_STOP -> {
                viewModel.pausePlaybackTimer()
                viewModel.pauseIfNeeded()
            }
            else -> Unit
        }
    }
    // Tells the view model when the setting sheet opened from the top app bar has been closed
    LaunchedEffect(bottomState) {
        // snapshotFlow emits each change of isVisible, so closing by swipe, scrim tap, back or the
        // sheet's own close callback all resume playback here. The flag is cleared so later hides
        // do not resume again.
        snapshotFlow { bottomState.isVisible }.collect { isVisible ->
            if (!isVisible && isOpenedSettingSheet.value) {
                viewModel.playIfNeeded()
                isOpenedSettingSheet.value = false
            }
        }
    }
    // The sheet content reads the view model's state directly on each composition, so it reflects
    // the current unit and auto-description setting.
    ModalBottomSheetLayout(
        sheetContent = {
            TestSettingSheet(
                bookName,
                chapterName,
                viewModel.getUiState().currentQuestionUnitUiState?.id.orEmpty(),
                viewModel.getUiState().currentAutoShowDescriptionSetting,
                { scope.launch { bottomState.hide() } },
                { viewModel.setAutoDescription(it) },
            )
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // Back stops media, reports the close and finishes the whole activity rather than popping
        // the nav stack. Opening settings pauses media before showing the sheet, and the collector
        // above undoes that pause.
        ToeicPart3AndPart4Scaffold(
            uiState = viewModel.getUiState(),
            audioUiState = viewModel.getAudioState(),
            onClickTopAppBarBack = {
                viewModel.stopMedia()
                viewModel.onCloseClicked()
                activity.finish()
            },
            onClickTopAppBarSetting = {
                viewModel.pauseMedia()
                viewModel.sendImpressionSettingLog()
                isOpenedSettingSheet.value = true
                scope.launch { bottomState.show() }
            },
            onClickChoice = { uiState, choice ->
                viewModel.selectChoice(uiState, choice)
            },
            onClickAnswer = {
                viewModel.postStudiedRecords { studiedRecords ->
                    resultViewModel.setTestResults(
                        studiedRecords,
                        viewModel.getUiState().currentQuestionUnitUiState?.id.orEmpty(),
                        viewModel.getSessionId(),
                    )
                }
                navController.navigate(ExamScreen.PART_3_AND_4_TEST_RESULT.routeName)
                viewModel.sendTestResultLog()
            },
            onPageSelected = viewModel::updatePageIndex,
            onClickPlayOrPause = viewModel::playOrPauseAudio,
            onDismissCautionDialog = {
                viewModel.updateAudioSettings(showDurationSettingDialog = false)
                scope.launch { viewModel.initializeMediaPlayerCoroutine(15.seconds) }
            },
            onClickCautionCheckbox = {
                viewModel.updateAudioSettings(showAudioExplainSettingDialog = !viewModel.getUiState().playAudioCautionDialogState.isDontShowNextTime)
            },
            onConfirmCautionDialog = {
                viewModel.updateAudioSettings(showDurationSettingDialog = false)
                scope.launch { viewModel.initializeMediaPlayerCoroutine(15.seconds) }
            },
            mediaSlider = ToeicResultBottomSheetComposables.bodyContent,
        )
    }
}

/**
 * Lays out the screen from state alone and reports every user action through callbacks. A
 * persistent bottom sheet holds the current unit's questions over the main column of top bar and
 * content. A media bar is drawn over both at the bottom edge. The caution dialog is drawn on top
 * when its state asks for it. The dismiss and confirm callbacks default to no-ops and the slider
 * to MediaSlider with default state, so callers can omit them.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToeicPart3AndPart4Scaffold(
    uiState: ToeicPart3AndPart4UiState,
    audioUiState: ToeicMediaControllerUiState,
    onClickTopAppBarBack: () -> Unit,
    onClickTopAppBarSetting: () -> Unit,
    onClickChoice: (question: ToeicPart3AndPart4QuestionUiState, choice: ToeicPart3AndPart4QuestionUiState.Choice) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit,
    onClickPlayOrPause: () -> Unit,
    onDismissCautionDialog: () -> Unit = {},
    onClickCautionCheckbox: () -> Unit = {},
    onConfirmCautionDialog: () -> Unit = {},
    mediaSlider: @Composable (Modifier) -> Unit = { MediaSlider(modifier = it) },
) {
    // Nothing is drawn until a question unit is loaded.
    uiState.currentQuestionUnitUiState ?: return
    // The sheet starts expanded, so the questions are visible as soon as the screen appears.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Expanded),
    )
    Box(modifier = Modifier.fillMaxSize()) {
        BottomSheetScaffold(
            sheetContent = {
                Column(
                    modifier = Modifier.heightIn(max = (LocalConfiguration.current.screenHeightDp / 2).dp),
                ) {
                    uiState.currentQuestionUnitUiState?.let {
                        BottomSheetContent(it, onClickChoice, onClickAnswer, onPageSelected)
                    }
                }
            },
            scaffoldState = scaffoldState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            // The sheet only peeks out when the current unit has questions
            sheetPeekHeight = if (uiState.currentQuestionUnitUiState?.questions.isNullOrEmpty()) 0.dp else 120.dp,
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                ToeicPart3AndPart4TopAppBar(
                    onClickBack = onClickTopAppBarBack,
                    onClickSetting = onClickTopAppBarSetting,
                )
                ToeicPart3AndPart4Content(uiState, audioUiState)
            }
        }
        // Declared after the scaffold inside the Box, this column draws on top of both the sheet
        // and the content. Its white background hides whatever lies beneath it.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .background(Color.White),
        ) {
            Divider()
            MediaControls(audioUiState, mediaSlider, onClickPlayOrPause)
        }
    }
    // The dialog sits outside the Box and appears purely from the state flag; the callbacks decide
    // when that flag is cleared.
    if (uiState.playAudioCautionDialogState.isShow) {
        PlayAudioCautionDialog(
            uiState.playAudioCautionDialogState.isDontShowNextTime,
            onDismissCautionDialog,
            onClickCautionCheckbox,
            onConfirmCautionDialog,
        )
    }
}

@Composable
private fun ToeicPart3AndPart4TopAppBar(
    onClickBack: () -> Unit,
    onClickSetting: () -> Unit,
) {
    // The close button is aligned to the start edge and the setting button to the end edge of one
    // full-width row, 16 dp below the top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
    ) {
        ToeicCloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClickBack,
        )
        SettingButton(
            onClickSetting,
            Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp),
        )
    }
}

@Composable
private fun MediaControls(
    mediaControllerUiState: ToeicMediaControllerUiState,
    mediaSlider: @Composable (Modifier) -> Unit,
    onClickPlayOrPause: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With weight 1, the slider takes all the row width left after the 32 dp play icon and the
        // 8 dp trailing spacer.
        mediaSlider(Modifier.weight(1f))
        // The icon comes from the playback type, so the same image works as a play or a pause
        // button depending on state.
        Image(
            painter = painterResource(mediaControllerUiState.playbackType.iconOrangeRes),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                ) {
                    // Nothing to play or pause without audio
                    if (mediaControllerUiState.playbackType.isNone) return@clickable
                    onClickPlayOrPause()
                },
        )
        Spacer(modifier = Modifier.size(8.dp))
    }
}

/**
 * Shows elapsed time, a position slider and total time. onValueChange ignores drags, so the thumb
 * always follows audioPosition from state and the user cannot seek. Both time labels are shown
 * exactly as the state formats them.
 */
@Composable
internal fun MediaSlider(
    sliderUiState: ToeicMediaSliderUiState = ToeicMediaSliderUiState(),
    modifier: Modifier = Modifier,
) {
    val totalTime = sliderUiState.totalTime
    Row(
        modifier = modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = sliderUiState.currentTime,
            color = SubTextColor,
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.size(8.dp))
        // audioPosition is passed unchanged, so it must lie in the Slider's default range of 0 to
        // 1.
        Slider(
            value = sliderUiState.audioPosition,
            colors = SliderDefaults.colors(
                inactiveTrackColor = TrackColor,
                activeTrackColor = accentColor,
                thumbColor = accentColor,
            ),
            modifier = Modifier.weight(1f),
            onValueChange = {},
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = totalTime,
            color = SubTextColor,
            fontSize = 12.sp,
        )
    }
}

@Composable
private fun ToeicPart3AndPart4Content(
    uiState: ToeicPart3AndPart4UiState,
    audioUiState: ToeicMediaControllerUiState,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
    ) {
        Text(
            text = stringResource(R.string.toeic_part3_and_part4_instruction),
            color = MainTextColor,
            fontSize = 14.sp,
        )
        Spacer(modifier = Modifier.size(20.dp))
        // explainText is treated as an image URL. Null and empty both fall through to the
        // animation branch.
        val imageUrl = uiState.explainText.orEmpty()
        if (imageUrl.isNotEmpty()) {
            // Size.ORIGINAL loads the image at its full resolution. The 1.3 aspect ratio then
            // fixes the box, so a 320 dp wide image area is about 246 dp tall.
            val painter = rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .size(Size.ORIGINAL)
                    .build(),
            )
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.aspectRatio(1.3f),
            )
        } else {
            // Without an image, an animation runs while the audio is playing
            val playState = remember(audioUiState) { audioUiState.playbackType }
            // The composition loads asynchronously, and the animation draws nothing until it is
            // ready. Progress advances only while the playback type is PLAYING and loops without
            // end.
            val composition by rememberLottieComposition(
                LottieCompositionSpec.RawRes(R.raw.listening_mode_animation),
            )
            val progress by animateLottieCompositionAsState(
                composition,
                isPlaying = playState == PlaybackState.PLAYING,
                iterations = LottieConstants.IterateForever,
            )
            // The 80 dp padding on each side and the 1:1 ratio give a centred square whose size
            // follows the screen width.
            LottieAnimation(
                composition,
                progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 80.dp)
                    .aspectRatio(1f),
            )
        }
    }
}
