/*
 * Runs a listening quiz screen in Compose. The top-level screen gets three activity-scoped view
 * models, wraps the quiz in a modal bottom sheet, and turns every user action into view-model
 * calls through a single PartListener object. The private composables below it only read the page,
 * playback and progress state they are given, and report clicks back through that listener or
 * through lambdas. The sheet shows either a test-setting sheet or an explanation sheet, chosen by
 * the shouldShowSettingBottomSheet flag, so each caller sets that flag before calling
 * bottomState.show(). A snapshotFlow over the sheet's visibility sends an open log, or runs the
 * matching cleanup when the sheet closes.
 */
package app.toeic.part2

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import explanationsetting.ExplanationDisplayDialog
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.AccentColor
import link.prirovex.mikanandroid.compose.theme.ChoiceBorderColor
import link.prirovex.mikanandroid.compose.theme.CorrectColor
import link.prirovex.mikanandroid.compose.theme.MainTextColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.compose.theme.TrackColor
import link.prirovex.mikanandroid.ui.toeic.AnswerActions
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState as AudioUiState
import link.mikan.mikanandroid.ui.toeic.CloseButton as BackButton
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState as MediaSliderUiState
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.log.PlaybackState as AudioPlayState
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.ExamScreen as ToeicRoute
import app.toeic.part2.ToeicPart2QuestionUiState as QuestionUiState
import widget.DontKnowButton
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent

/**
 * Entry composable for the quiz route. bookName and chapterName are used only as titles for the
 * two sheets.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ToeicPart2Screen(
    navController: NavController,
    bookName: String,
    chapterName: String
) {
        // If the context is not an AppCompatActivity, the screen emits nothing. The view models
        // are requested with the activity as owner, so any screen asking for the same type from
        // this activity gets the same instance, including the result screen this one navigates to.
        val activity = LocalContext.current as? AppCompatActivity ?: return
        val toeicPart2ViewModel = hiltViewModel<ToeicPart2ViewModel>(activity)

    // The Unit key runs this once each time the screen enters composition, not on recomposition,
    // so loading and playback start only on entry.
    LaunchedEffect(Unit) {
        toeicPart2ViewModel.prepareAndPlay(initialLoad = true)
    }
        val toeicPart2TestResultViewModel = hiltViewModel<ToeicPart2TestResultViewModel>(activity)
        val explanationSheetViewModel = hiltViewModel<ToeicPart2ResultViewModel>(activity)
        val scope = rememberCoroutineScope()
        // Rejecting HalfExpanded and skipping it leaves the sheet only Hidden or Expanded, which
        // is the state the BackHandler below tests for.
        val bottomState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
            skipHalfExpanded = true
        )
        // A new listener object is built on every recomposition. It captures activity, scope and
        // bottomState, so its callbacks always act on the current sheet and activity.
        val listener = object : PartListener {
                // Reads the current don't-show-next-time flag and passes its negation as the show
                // argument, so each click flips the value the dialog receives.
                override fun onDialogCheckboxClicked() {
                    toeicPart2ViewModel.updateSoundSettings(
                        show = !toeicPart2ViewModel.getPageState().playAudioCautionDialogState.isDontShowNextTime
                    )
                }

                // OK and dismiss do the same thing: reset dontShowNextTime to false, then
                // initialize the player, so leaving the caution dialog either way proceeds to
                // audio setup.
                override fun onDialogOkClicked() {
                    toeicPart2ViewModel.updateSoundSettings(dontShowNextTime = false)
                    toeicPart2ViewModel.initializeMediaPlayer()
                }

                override fun onExplanationDisplaySelected(mode: ExplanationDisplayMode?) {
                    toeicPart2ViewModel.applyAutoDescription(mode)
                }

                override fun onDialogDismissed() {
                    toeicPart2ViewModel.updateSoundSettings(dontShowNextTime = false)
                    toeicPart2ViewModel.initializeMediaPlayer()
                }

                override fun onClickPlayOrPause() {
                    toeicPart2ViewModel.playOrPauseAudio()
                }

                // Logs the close, resets the session, then finishes the whole activity rather than
                // popping the NavController back stack.
                override fun onCloseClicked() {
                    toeicPart2ViewModel.clickedCloseButton()
                    toeicPart2ViewModel.resetSession()
                    activity.finish()
                }

                // The flag is set before show() so that sheetContent composes TestSettingSheet,
                // and so the visibility collector skips the impression log and, on close, only
                // resumes playback.
                override fun onSettingButtonClicked() {
                    toeicPart2ViewModel.updateShowSheetSetting(true)
                    scope.launch { bottomState.show() }
                }

                // The block handed to moveToNextQuestion loads explanation data, verifies answers,
                // navigates to the result route, and only then generates a new session id.
                // verifyAnswers therefore receives the session id in use before it is replaced;
                // moving generateSessionId earlier would tag the results with the new id.
                override fun onNextButtonClicked() {
                    toeicPart2ViewModel.sendLogNext()
                    toeicPart2ViewModel.moveToNextQuestion {
                        explanationSheetViewModel.loadQuestions(
                            studiedRecords = toeicPart2ViewModel.getAnsweredRecords(),
                            currentPage = toeicPart2ViewModel.getPageState().currentQuestionUnitIndex
                        )
                        toeicPart2TestResultViewModel.verifyAnswers(
                            toeicPart2ViewModel.getAnsweredRecords(),
                            toeicPart2ViewModel.getPageState().getCurrentQuestionUnitUiState()?.id ?: "",
                            toeicPart2ViewModel.getSessionId()
                        )
                        navController.navigate(ToeicRoute.PART_2_TEST_RESULT.routeName)
                        toeicPart2ViewModel.generateSessionId()
                    }
                }

                // Unlike the other loadQuestions calls, this one passes the index as questionIndex
                // rather than currentPage. Clearing the setting flag makes the sheet show the
                // explanation and lets the collector send its impression log.
                override fun onExplanationButtonClicked() {
                    explanationSheetViewModel.loadQuestions(
                        studiedRecords = toeicPart2ViewModel.getAnsweredRecords(),
                        questionIndex = toeicPart2ViewModel.getPageState().currentQuestionUnitIndex
                    )
                    toeicPart2ViewModel.updateShowSheetSetting(false)
                    scope.launch { bottomState.show() }
                }

                override fun onChoiceClicked(
                    singlePageUiState: QuestionUiState,
                    choice: QuestionUiState.Choice
                ) {
                    // submitChoice receives two callbacks, and the view model decides which one
                    // runs. The first opens the explanation sheet for the current unit. The second
                    // advances exactly as onNextButtonClicked does, ending on the result route
                    // with a fresh session id.
                    toeicPart2ViewModel.submitChoice(
                        singlePageUiState,
                        choice,
                        {
                            explanationSheetViewModel.loadQuestions(
                                studiedRecords = toeicPart2ViewModel.getAnsweredRecords(),
                                currentPage = toeicPart2ViewModel.getPageState().currentQuestionUnitIndex
                            )
                            toeicPart2ViewModel.updateShowSheetSetting(false)
                            scope.launch { bottomState.show() }
                        },
                        {
                            toeicPart2ViewModel.moveToNextQuestion {
                                explanationSheetViewModel.loadQuestions(
                                    studiedRecords = toeicPart2ViewModel.getAnsweredRecords(),
                                    currentPage = toeicPart2ViewModel.getPageState().currentQuestionUnitIndex
                                )
                                toeicPart2TestResultViewModel.verifyAnswers(
                                    toeicPart2ViewModel.getAnsweredRecords(),
                                    toeicPart2ViewModel.getPageState().getCurrentQuestionUnitUiState()?.id ?: "",
                                    toeicPart2ViewModel.getSessionId()
                                )
                                navController.navigate(ToeicRoute.PART_2_TEST_RESULT.routeName)
                                toeicPart2ViewModel.generateSessionId()
                            }
                        }
                    )
                }
            }

        // Back is intercepted only while the sheet is Expanded and then just hides it. When the
        // sheet is hidden, back falls through to the default handling.
        BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
            scope.launch { bottomState.hide() }
        }

        // Playback is tied to the lifecycle: ON_STOP stops the media and pauses, and ON_RESUME
        // resumes only if the view model decides it should. Other events are ignored.
        OnLifecycleEvent { event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> toeicPart2ViewModel.playIfNeeded()
                Lifecycle.Event.ON_STOP -> {
                    toeicPart2ViewModel.stopMedia()
                    toeicPart2ViewModel.pauseIfNeeded()
                }
                else -> {}
            }
        }

        // Loads the explanation when the sheet opens and cleans up when it closes
        LaunchedEffect(bottomState) {
            // snapshotFlow emits the current visibility first. drop(1) discards that emission so
            // the close branch does not fire when the screen first composes with a hidden sheet.
            // On open, the setting sheet sends nothing, while the explanation sheet sends an
            // impression log with the first question's id, the unit id and the session id. On
            // close, the setting sheet resumes audio; otherwise, completion is re-enabled, the
            // answer icon is hidden, and the explanation sheet logs its close, pauses and reports
            // screen time.
            snapshotFlow { bottomState.isVisible }.drop(1).collect { isVisible ->
                if (isVisible) {
                    if (toeicPart2ViewModel.getPageState().shouldShowSettingBottomSheet) return@collect
                    explanationSheetViewModel.sendImpLog(
                        toeicPart2ViewModel.getPageState().getCurrentQuestionUnitUiState()?.questions?.get(0)?.questionId ?: "",
                        toeicPart2ViewModel.getPageState().getCurrentQuestionUnitUiState()?.id ?: "",
                        true,
                        toeicPart2ViewModel.getSessionId()
                    )
                } else if (toeicPart2ViewModel.getPageState().shouldShowSettingBottomSheet) {
                    toeicPart2ViewModel.playIfNeeded()
                } else {
                    toeicPart2ViewModel.enableCompletion()
                    toeicPart2ViewModel.hideAnswerIcon()
                    explanationSheetViewModel.sendLogClose()
                    explanationSheetViewModel.pauseIfNeeded()
                    explanationSheetViewModel.sendExplainScreenTime()
                }
            }
        }

        // sheetContent is chosen at composition time from the same flag the collector reads, so
        // the content and the close handling stay in step.
        ModalBottomSheetLayout(
            sheetContent = {
                if (toeicPart2ViewModel.getPageState().shouldShowSettingBottomSheet) {
                    // Its close button only hides the sheet, and the collector's setting branch
                    // then runs playIfNeeded. Picking an option forwards it to
                    // setAutoDescriptionShow.
                    TestSettingSheet(
                        title = bookName,
                        subtitle = chapterName,
                        questionUnitOrDisplayId = toeicPart2ViewModel.getPageState().getCurrentQuestionUnitUiState()?.id ?: "",
                        currentAutoShowDescriptionSetting = toeicPart2ViewModel.getPageState().currentAutoShowDescriptionSetting,
                        onCloseButtonClick = {
                            scope.launch { bottomState.hide() }
                        },
                        onClickExplainCallBack = {
                            toeicPart2ViewModel.setAutoDescriptionShow(it)
                        }
                    )
                } else {
                    ToeicPart2TestResultExplanationSheet(
                        bookName = bookName,
                        chapterName = chapterName
                    )
                }
            },
            modifier = Modifier.fillMaxSize(),
            sheetState = bottomState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        ) {
            // Replaces QuizContent's default slider lambda with one that passes the view model's
            // progress state, so the slider shows real playback time.
            QuizContent(
                uiState = toeicPart2ViewModel.getPageState(),
                audioUiState = toeicPart2ViewModel.getPlaybackState(),
                mediaSlider = { MediaSlider(toeicPart2ViewModel.getProgressState(), it) },
                listener = listener
            )
        }
}

/**
 * Stacks a scrolling question column with a bottom bar pinned to the bottom. The bar shows answer
 * actions once the current unit is answered and the playback panel before that. Dialogs and the
 * result icon are drawn after the Box.
 */
@Composable
private fun QuizContent(
    uiState: ToeicPart2UiState,
    audioUiState: AudioUiState,
    mediaSlider: @Composable (Modifier) -> Unit = { MediaSlider(modifier = it) },
    listener: PartListener
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                QuestionHeader(uiState, listener::onCloseClicked, listener::onSettingButtonClicked)
                QuestionsPager(uiState, audioUiState, listener)
                // The 80dp spacer lets the last scrolled content move clear of the bar aligned at
                // BottomCenter.
                Spacer(modifier = Modifier.size(80.dp))
            }

            // The == true check treats a missing current unit as unanswered, so the playback panel
            // shows in that case.
            if (uiState.getCurrentQuestionUnitUiState()?.toeicPart2TestResultType?.isAnswered == true) {
                AnswerActions(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .background(Color.White),
                    { listener.onExplanationButtonClicked() },
                    { listener.onNextButtonClicked() },
                    uiState.questionUnitUiStates.lastIndex == uiState.currentQuestionUnitIndex
                )
            } else {
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .background(Color.White)
                ) {
                    Divider()
                    ShowPlaybackPanel(
                        mediaControllerUiState = audioUiState,
                        mediaSlider = mediaSlider,
                        onClickPlayOrPause = listener::onClickPlayOrPause
                    )
                }
            }
    }

    // The result image is drawn only when a unit exists, is answered and shouldShowAnswerIcon is
    // set. The explanation-sheet close path calls hideAnswerIcon.
    val currentQuestionUnit = uiState.getCurrentQuestionUnitUiState()
    if (currentQuestionUnit != null && currentQuestionUnit.toeicPart2TestResultType.isAnswered && uiState.shouldShowAnswerIcon) {
        Image(
            painter = painterResource(currentQuestionUnit.toeicPart2TestResultType.imageResId),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 80.dp, end = 80.dp)
        )
    }

    // The audio caution dialog takes precedence. The explanation-display dialog appears only when
    // the caution dialog is off, the unit is answered, and both explanation flags are set.
    if (uiState.playAudioCautionDialogState.show) {
        showInfoDialog(
            uiState.playAudioCautionDialogState.isDontShowNextTime,
            onClickPositive = { listener.onDialogOkClicked() },
            onClickDontShowNextTime = { listener.onDialogCheckboxClicked() },
            onDismissRequest = { listener.onDialogDismissed() }
        )
    } else if (uiState.getCurrentQuestionUnitUiState()?.toeicPart2TestResultType?.isAnswered == true &&
        uiState.isAlreadyClosedExplainFirst &&
        uiState.showInitialExplainDialog
    ) {
        // The four callbacks are passed by position, mapped in order to null, ALL, ONLY_MISTAKE
        // and NOT_SHOW, so reordering them changes which mode each button selects.
        ExplanationDisplayDialog(
            { listener.onExplanationDisplaySelected(null) },
            { listener.onExplanationDisplaySelected(ExplanationDisplayMode.ALL) },
            { listener.onExplanationDisplaySelected(ExplanationDisplayMode.ONLY_MISTAKE) },
            { listener.onExplanationDisplaySelected(ExplanationDisplayMode.NOT_SHOW) }
        )
    }
}

@Composable
private fun QuestionHeader(uiState: ToeicPart2UiState, onClickBack: () -> Unit, onClickSetting: () -> Unit) {
   Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
       BackButton(
           Modifier
               .align(Alignment.CenterStart)
               .padding(start = 4.dp),
           onClickBack
       )
       // currentQuestionUnitIndex is zero-based, hence the +1. For example, index 0 of 12 units
       // shows "1/12".
       Text(
           text = "${uiState.currentQuestionUnitIndex + 1}/${uiState.questionUnitUiStates.size}",
           modifier = Modifier.align(Alignment.Center),
           color = MainTextColor,
           fontSize = 16.sp
       )
       SettingButton(
           onClickSetting,
           Modifier
               .align(Alignment.CenterEnd)
               .padding(end = 12.dp)
       )
   }
}

@Composable
private fun QuestionsPager(uiState: ToeicPart2UiState, audioUiState: AudioUiState, listener: PartListener) {
    // While the unit list is empty, the pager shows a spinner and returns early, so the indexing
    // below never runs on an empty list.
    if (uiState.questionUnitUiStates.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentHeight(),
                color = AccentColor
            )
        }
        return
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
    ) {
        Text(
            text = stringResource(R.string.toeic_part2_instruction),
            color = MainTextColor,
            fontSize = 14.sp
        )
        Spacer(modifier = Modifier.size(20.dp))

        // Recomputed only when audioUiState changes. The animation loops while the play state is
        // PLAYING and is not playing otherwise.
        val playState = remember(audioUiState) { audioUiState.playbackType }
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.listening_mode_animation))
        val progress by animateLottieCompositionAsState(
            composition,
            isPlaying = playState == AudioPlayState.PLAYING,
            iterations = LottieConstants.IterateForever
        )
        LottieAnimation(
            composition,
            progress,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 80.dp, end = 80.dp)
                .aspectRatio(1f)
        )

        // Precondition: currentQuestionUnitIndex is within questionUnitUiStates and the unit has
        // at least one question. Only the first question of the unit is shown.
        val questionUnit = uiState.questionUnitUiStates[uiState.currentQuestionUnitIndex]
        val singlePageUiState = questionUnit.questions[0]

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp, end = 60.dp)
        ) {
            // The last choice stands for "don't know"
            DontKnowButton(
                Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterEnd)
            ) {
                // The == false check ignores taps once the unit is answered, and also when there
                // is no current unit.
                if (uiState.getCurrentQuestionUnitUiState()?.toeicPart2TestResultType?.isAnswered == false) {
                    listener.onChoiceClicked(singlePageUiState, singlePageUiState.choices.last())
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 40.dp, top = 20.dp, end = 40.dp)
        ) {
            // Only the first three choices are drawn, labelled A, B and C. With four choices, the
            // fourth is reachable only through DontKnowButton.
            singlePageUiState.choices.take(3).forEachIndexed { index, choice ->
                val borderColor = when {
                    // The correct style applies to a correct choice that was picked, to a
                    // highlighted choice, and, once the unit is answered, to the correct choice
                    // that was not picked. A wrong pick gets its own style, and everything else
                    // keeps the default. For example, if A is correct and the user picks B, B
                    // takes the wrong-pick style, A takes the correct style and C stays default.
                    choice.isCorrect && choice.selected || choice.isHighlighted ||
                        questionUnit.toeicPart2TestResultType.isAnswered && choice.isCorrect && !choice.selected -> CorrectColor
                    !choice.isCorrect && choice.selected -> Color(0xFF8C8C8C)
                    else -> ChoiceBorderColor
                }
                val backgroundColor = when {
                    choice.isCorrect && choice.selected || choice.isHighlighted ||
                        questionUnit.toeicPart2TestResultType.isAnswered && choice.isCorrect && !choice.selected -> Color(0xFFE0F3C6)
                    !choice.isCorrect && choice.selected -> Color(0xFFB9B9B9)
                    else -> Color.White
                }
                val textColor = when {
                    choice.isCorrect && choice.selected || choice.isHighlighted ||
                        questionUnit.toeicPart2TestResultType.isAnswered && choice.isCorrect && !choice.selected -> CorrectColor
                    !choice.isCorrect && choice.selected -> SubTextColor
                    else -> SubTextColor
                }
                // Maps a drawn index to its label: 0 to "A", 1 to "B", 2 to "C".
                val alphabets = ('A'..'Z').map { it.toString() }

                // Clicks are ignored once the unit is answered, so a choice can be submitted only
                // once per unit.
                OutlinedButton(
                    onClick = {
                        if (uiState.getCurrentQuestionUnitUiState()?.toeicPart2TestResultType?.isAnswered == false) {
                            listener.onChoiceClicked(singlePageUiState, choice)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .aspectRatio(1f),
                    shape = CircleShape,
                    border = BorderStroke(3.dp, borderColor),
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = backgroundColor,
                        contentColor = borderColor
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text(
                        text = alphabets[index],
                        color = textColor,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // This compares against the lastIndex of the drawn choices, so only buttons
                // before the last drawn one get a trailing spacer.
                if (index != singlePageUiState.choices.take(3).lastIndex) {
                    Spacer(modifier = Modifier.size(10.dp))
                }
            }
        }
    }
}

/**
 * A row holding the progress slider and a play/pause icon whose image comes from the current
 * playbackType.
 */
@Composable
private fun ShowPlaybackPanel(
    mediaControllerUiState: AudioUiState,
    mediaSlider: @Composable (Modifier) -> Unit,
    onClickPlayOrPause: () -> Unit,
) {

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight makes the slider take all width left after the 32dp icon and the 8dp end
        // spacer.
        mediaSlider(Modifier.weight(1f))
        Image(
            painter = painterResource(mediaControllerUiState.playbackType.iconOrangeRes),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple()
                ) {
                    // When playbackType is none, the tap is swallowed and no play/pause request is
                    // sent.
                    if (mediaControllerUiState.playbackType.isNone) return@clickable
                    onClickPlayOrPause()
                }
        )
        Spacer(modifier = Modifier.size(8.dp))
    }
}

/**
 * Shows the current time, a progress bar and the total time, reading strings and position straight
 * from uiState. With the default argument it shows a fresh MediaSliderUiState.
 */
@Composable
private fun MediaSlider(
    uiState: MediaSliderUiState = MediaSliderUiState(),
    modifier: Modifier = Modifier
) {
    val durationText = uiState.totalTime
    Row(
        modifier = modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = uiState.currentTime,
            color = SubTextColor,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.size(8.dp))
        // Display only; seeking is not supported
        Slider(
            value = uiState.audioPosition,
            onValueChange = {},
            modifier = Modifier.weight(1f),
            colors = SliderDefaults.colors(
                thumbColor = AccentColor,
                activeTrackColor = AccentColor,
                inactiveTrackColor = TrackColor
            )
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = durationText,
            color = SubTextColor,
            fontSize = 12.sp
        )
    }
}
