/*
 * Builds the TOEIC Part 3/4 question screen in Compose. An activity-scoped view model supplies
 * question and audio state, and every user action is passed back to it. The outer function wraps
 * the content in a modal settings sheet and reacts to lifecycle events. The content shows either
 * the passage image or an audio animation, a bottom sheet with the questions, and a media bar
 * drawn over the bottom edge. Opening the settings sheet pauses audio and sets a shared flag,
 * which SettingSheetValueCollector clears, resuming playback, once the sheet hides.
 */
package personalize.toeic.part3_and_part4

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
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart as PersonalizeToeicRoute
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import app.toeic.part3and4.PlayAudioCautionDialog
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState
import app.ixsanex.log.PlaybackState as PlaybackType
import prirovex.ui.testsetting.TestSettingSheet

/**
 * TOEIC Part3 / Part4共通UI入口。
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PersonalizeToeicPart3AndPart4Screen(
    navController: NavController,
) {
    val context = LocalContext.current
    // Without an AppCompatActivity the function returns before rendering anything, because both
    // view models and the back action need the activity.
    val activity = context as? AppCompatActivity ?: return
    // Scoping the view models to the activity rather than this navigation entry lets the result
    // destination reach the same instances, so resultViewModel keeps the answers verified here.
    val viewModel = hiltViewModel<PersonalizeToeicPart3AndPart4ViewModel>(activity)
    val resultViewModel = hiltViewModel<PersonalizeToeicPart3AndPart4TestResultViewModel>(activity)
    val scope = rememberCoroutineScope()

    // Rejecting HalfExpanded and skipping it means the settings sheet only moves between Hidden
    // and Expanded.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    // Marks that the sheet was opened through the settings button, so playback resumes only when
    // that particular opening closes.
    val isOpenedSettingSheet = remember { mutableStateOf(false) }
    // While the sheet is fully expanded, back hides the sheet instead of leaving the screen; in
    // every other state back falls through to the default handling.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { bottomState.hide() }
    }
    OnLifecycleEvent { event ->
        when (event) {
            // On resume the timer restarts if needed, so a timer paused on stop picks up again
            // when the user returns.
            Lifecycle.Event.ON_RESUME -> {
                viewModel.startTimerIfNeeded()
            }

            // On stop both the playback timer and the audio are paused, so neither keeps running
            // while the screen is not visible.
            Lifecycle.Event.ON_STOP -> {
                viewModel.pausePlaybackTimer()
                viewModel.pauseIfNeed()
            }

            else -> Unit
        }
    }
    // snapshotFlow emits the sheet's visibility each time it changes. The effect is keyed on
    // bottomState, so collection restarts only if a new sheet state object is created.
    LaunchedEffect(bottomState) {
        snapshotFlow { bottomState.isVisible }
            .collect(SettingSheetValueCollector(isOpenedSettingSheet, viewModel))
    }
    ModalBottomSheetLayout(
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetContent = {
            TestSettingSheet(
                title = viewModel.uiState.currentQuestionUnit?.getQuestionIds()?.firstOrNull() ?: "",
                questionUnitOrDisplayId = viewModel.uiState.currentQuestionUnit?.id ?: "",
                currentAutoShowDescriptionSetting = viewModel.uiState.currentAutoShowDescriptionSetting,
                onCloseButtonClick = { scope.launch { bottomState.hide() } },
                onClickExplainCallBack = { viewModel.changeAutoShowDescription(it) },
            )
        },
    ) {
        // The back action reports the close and stops media before finishing the activity. The
        // answer action calls postStudiedRecords and then navigates straight away, without waiting
        // for its callback, which later passes the records, the unit id and sessionId to the
        // result view model. The primary action and the dialog's close action do the same thing:
        // they hide the caution dialog and initialize the media player. The secondary action flips
        // the current don't-show-next-time value.
        PersonalizeToeicPart3AndPart4Content(
            uiState = viewModel.uiState,
            audioUiState = viewModel.audioState,
            onClickTopAppBarBack = {
                viewModel.clickedCloseButton()
                viewModel.stopMedia()
                activity.finish()
            },
            onClickTopAppBarSetting = {
                viewModel.pauseIfNeed()
                viewModel.pausePlaybackTimer()
                isOpenedSettingSheet.value = true
                scope.launch { bottomState.show() }
            },
            onClickChoice = { uiState, choice -> viewModel.selectChoice(uiState, choice) },
            onClickAnswer = {
                val questionUnitId = viewModel.uiState.currentQuestionUnit?.id ?: ""
                viewModel.postStudiedRecords { studiedRecords ->
                    resultViewModel.verifyAnswers(
                        studiedRecords,
                        questionUnitId,
                        viewModel.sessionId,
                    )
                }
                navController.navigate(PersonalizeToeicRoute.PART_3_AND_4_TEST_RESULT.routeName)
                viewModel.stopMedia()
            },
            onPageSelected = { viewModel.setCurrentPageIndex(it) },
            onClickPlayOrPause = { viewModel.playOrPauseAudio() },
            mediaSlider = ComposableScreens.ScreenWithViewModel,
            onPrimaryAction = {
                viewModel.updateDisplaySettings(show = false)
                viewModel.initializeMediaPlayer()
            },
            onSecondaryAction = {
                viewModel.updateDisplaySettings(
                    isDontShowNextTime = !viewModel.uiState.playAudioCautionDialogState.isDontShowNextTime
                )
            },
            onCloseButtonClick = {
                viewModel.updateDisplaySettings(show = false)
                viewModel.initializeMediaPlayer()
            },
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun PersonalizeToeicPart3AndPart4Content(
    uiState: PersonalizeToeicPart3AndPart4UiState,
    audioUiState: ToeicMediaControllerUiState,
    onClickTopAppBarBack: () -> Unit,
    onClickTopAppBarSetting: () -> Unit,
    onClickChoice: (
        Choice,
        ChoiceResult,
    ) -> Unit,
    onClickAnswer: () -> Unit,
    onPageSelected: (Int) -> Unit,
    onClickPlayOrPause: () -> Unit,
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
    onCloseButtonClick: () -> Unit = {},
    mediaSlider: @Composable (Modifier) -> Unit = { toeicAudioPlayerPublic(modifier = it) },
) {
    // With no current question unit the content renders nothing, which also leaves out the caution
    // dialog below.
    if (uiState.currentQuestionUnit == null) return
    // The question sheet starts expanded, so the questions are visible when the screen first
    // appears.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded)
    )
    Box(Modifier.fillMaxSize()) {
        BottomSheetScaffold(
            scaffoldState = scaffoldState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            // The sheet only peeks when there are questions to show.
            sheetPeekHeight = if (!uiState.currentQuestionUnit?.questions.isNullOrEmpty()) 120.dp else 0.dp,
            sheetContent = {
                Column(
                    Modifier.heightIn(max = (LocalConfiguration.current.screenHeightDp / 2).dp)
                ) {
                    // Copying the unit into a local val lets the null check hand a non-null value
                    // to BottomSheetContent. The enclosing Column caps the sheet at half the
                    // screen height, for example 400 dp on an 800 dp screen.
                    val questionSet = uiState.currentQuestionUnit
                    if (questionSet != null) {
                        BottomSheetContent(
                            questionSet,
                            onClickChoice,
                            onClickAnswer,
                            onPageSelected,
                        )
                    }
                }
            },
        ) {
            Column(Modifier.fillMaxSize()) {
                topAppBar(
                    onClickBack = onClickTopAppBarBack,
                    onClickSetting = onClickTopAppBarSetting,
                )
                passageSection(uiState, audioUiState)
            }
        }
        // Because this Column comes after the scaffold inside the Box, it is drawn on top of the
        // scaffold and its sheet at the bottom edge. The white background keeps the content
        // underneath from showing through.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .background(Color.White)
        ) {
            Divider()
            mediaControllerBar(
                mediaControllerUiState = audioUiState,
                mediaSlider = mediaSlider,
                onClickPlayOrPause = onClickPlayOrPause,
            )
        }
    }
    // The caution dialog is shown whenever its state says show, and stays until one of the three
    // actions updates that state.
    if (uiState.playAudioCautionDialogState.show) {
        PlayAudioCautionDialog(
            isDontShowNextTime = uiState.playAudioCautionDialogState.isDontShowNextTime,
            onDismissRequest = onCloseButtonClick,
            onClickDontShowNextTime = onSecondaryAction,
            onClickPositive = onPrimaryAction,
        )
    }
}

/**
 * Lays out a full-width bar with the close button at the start edge and the settings button at the
 * end edge, each passing its click straight to the given callback.
 */
@Composable
private fun topAppBar(
    onClickBack: () -> Unit,
    onClickSetting: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 16.dp
            )
    ) {
        ToeicCloseButton(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClick = onClickBack,
        )
        SettingButton(
            settingButtonClick = onClickSetting,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp)
        )
    }
}

/**
 * Shows the instruction text followed by one visual. When the unit has a non-empty image URL, that
 * image is shown; when the URL is missing or empty, the audio animation is shown instead.
 */
@Composable
private fun passageSection(
    uiState: PersonalizeToeicPart3AndPart4UiState,
    audioUiState: ToeicMediaControllerUiState,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(20.dp)
    ) {
        Text(
            stringResource(R.string.toeic_part3_and_part4_instruction),
            color = AppTheme.colors.textPrimary,
            fontSize = 14.sp,
        )
        Spacer(Modifier.size(20.dp))
        val passageImageUrl = uiState.currentQuestionUnit?.imageUrl ?: ""
        if (passageImageUrl.isNotEmpty()) {
            // Size.ORIGINAL asks Coil to load the image at its full resolution. It is then drawn
            // in a box with a fixed width-to-height ratio of 1.3.
            val painter = rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current)
                    .data(passageImageUrl)
                    .size(Size.ORIGINAL)
                    .build()
            )
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.aspectRatio(1.3f),
            )
        } else {
            // The value is re-read only when a new audioUiState instance arrives, because
            // audioUiState is the key of remember.
            val playbackType = remember(audioUiState) { audioUiState.playbackType }
            val composition by rememberLottieComposition(
                LottieCompositionSpec.RawRes(R.raw.audio_playing)
            )
            // The animation loops without end while playbackType is PLAYING and stops advancing in
            // every other state.
            val progress by animateLottieCompositionAsState(
                composition,
                isPlaying = playbackType == PlaybackType.PLAYING,
                iterations = LottieConstants.IterateForever,
            )
            LottieAnimation(
                composition,
                progress,
                Modifier
                    .fillMaxWidth()
                    .padding(start = 80.dp, end = 80.dp)
                    .aspectRatio(1f),
            )
        }
    }
}

/**
 * The slider takes all the width the 32 dp play/pause icon and the trailing spacer leave over. The
 * icon comes from the current playback type.
 */
@Composable
private fun mediaControllerBar(
    mediaControllerUiState: ToeicMediaControllerUiState,
    mediaSlider: @Composable (Modifier) -> Unit,
    onClickPlayOrPause: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        mediaSlider(Modifier.weight(1f))
        Image(
            painter = painterResource(mediaControllerUiState.playbackType.iconOrangeRes),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = {
                        if (mediaControllerUiState.playbackType.isNone) return@clickable
                        onClickPlayOrPause()
                    },
                ),
        )
        Spacer(Modifier.size(8.dp))
    }
}

/**
 * The default slider state is used when the media bar passes only a modifier.
 */
@Composable
fun toeicAudioPlayerPublic(
    uiState: ToeicMediaSliderUiState = ToeicMediaSliderUiState(),
    modifier: Modifier = Modifier,
) {
    // The current time is shown on the left and totalTime on the right. The slider sits between
    // them, with its position taken from uiState.audioPosition.
    val remainAudioTime = uiState.totalTime
    Row(
        modifier = modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            uiState.currentTime,
            color = AppTheme.colors.textSecondary,
            fontSize = 12.sp,
        )
        Spacer(Modifier.size(8.dp))
        Slider(
            value = uiState.audioPosition,
            colors = SliderDefaults.colors(
                inactiveTrackColor = AppTheme.colors.gray,
                activeTrackColor = AppTheme.colors.primary,
                thumbColor = AppTheme.colors.primary,
            ),
            modifier = Modifier.weight(1f),
            onValueChange = {},
        )
        Spacer(Modifier.size(8.dp))
        Text(
            remainAudioTime,
            color = AppTheme.colors.textSecondary,
            fontSize = 12.sp,
        )
    }
}
