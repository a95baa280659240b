/*
 * Renders a listening quiz screen: a progress header, a looping listening animation, three
 * circular answer buttons plus a don't-know button, and a bottom bar that shows either audio
 * controls or answer actions. The entry composable gets three view models scoped to the hosting
 * activity and sends every user action through one listener object into them. One modal bottom
 * sheet is shared by the settings sheet and the explanation sheet, and the showSetting flag in the
 * main UI state decides which one is drawn, so that flag must be set before the sheet is shown. A
 * snapshotFlow on sheet visibility opens the explanation when the sheet appears and runs cleanup
 * when it hides. After the last question, the attempts go to the explanation and result view
 * models, and then the screen navigates to the result route.
 */
package personalize.toeic.part2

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
import androidx.compose.foundation.layout.wrapContentSize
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
import widget.DontKnowButton
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent
import app.toeic.part2.showInfoDialog as ConfirmDialog
import explanationsetting.ExplanationDisplayDialog as ExplanationDisplayModeDialog
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.CorrectGreen
import link.prirovex.mikanandroid.compose.theme.PrirovexTheme
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart as PersonalizeToeicRoute
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState as AudioUiState
import link.mikan.mikanandroid.ui.toeic.CloseButton as BackButton
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState as ExplanationState
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import link.prirovex.mikanandroid.ui.toeic.AnswerActions as ToeicAnswerFooter
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.PlaybackState as PlaybackType
import personalize.toeic.part2.PersonalizeToeicPart2QuestionUiState as ToeicQuestionUnitUiState
import personalize.toeic.part2.TestResultExplanationSheet as ExplanationSheet
import prirovex.ui.testsetting.TestSettingSheet as ToeicSettingSheet

/**
 * Entry composable for the route. It wires up the view models, sheet state, lifecycle handling and
 * listener, then hands drawing to Part2Content inside the sheet layout.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PersonalizeToeicPart2Screen(
    navController: NavController,
) {
    // Draws nothing if the context is not an AppCompatActivity. The activity is needed both as the
    // owner of the view model scope and to finish the screen on back.
    val activityCompat = LocalContext.current as? AppCompatActivity ?: return
    // Scoping to the activity instead of the back stack entry means any caller that passes the
    // same activity gets the same instances. State set here therefore outlives navigation to the
    // result route.
    val toeicPart2ViewModel = hiltViewModel<PersonalizeToeicPart2ViewModel>(activityCompat)
    val toeicPart2TestResultViewModel = hiltViewModel<TestResultViewModel>(activityCompat)
    val explanationSheetViewModel: PersonalizeToeicPart2ResultExplanationViewModel = hiltViewModel(activityCompat)
    val scope = rememberCoroutineScope()

    // confirmValueChange rejects HalfExpanded and skipHalfExpanded is true, so the sheet only
    // moves between Hidden and Expanded. The BackHandler below checks only for Expanded.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )

    // The listener is rebuilt on each recomposition. Every callback reads uiState when it is
    // called, so it sees current values, not values captured at composition.
    val listener = object : PersonalizeToeicPart2Listener {
        override fun onDialogCheckToggled() {
            // Writes the inverse of the stored value: a checked box becomes unchecked.
            toeicPart2ViewModel.updateConfirmDialogState(
                isChecked = !toeicPart2ViewModel.uiState.confirmDialogState.isChecked,
            )
        }

        // Hides the dialog in state before telling the view model it closed.
        override fun onDialogDismissed() {
            toeicPart2ViewModel.updateConfirmDialogState(isShowing = false)
            toeicPart2ViewModel.onConfirmDialogClosed()
        }

        override fun onExplanationDisplayModeSelected(explanationDisplayMode: ExplanationDisplayMode?) {
            toeicPart2ViewModel.setExplanationMode(explanationDisplayMode)
        }

        // Confirming takes the same two steps as dismissing.
        override fun onDialogConfirmed() {
            toeicPart2ViewModel.updateConfirmDialogState(isShowing = false)
            toeicPart2ViewModel.onConfirmDialogClosed()
        }

        override fun onPlayOrPauseButtonClicked() {
            toeicPart2ViewModel.descriptionAudioButtonPressed()
        }

        // Audio is stopped and the session finished before the activity finishes, so playback does
        // not outlive the screen.
        override fun onBackButtonClicked() {
            toeicPart2ViewModel.stopAudio()
            toeicPart2ViewModel.finishSession()
            activityCompat.finish()
        }

        override fun onSettingButtonClicked() {
            // showSetting is set before the sheet is shown. That way sheetContent draws the
            // settings sheet, and the visibility collector skips opening an explanation.
            toeicPart2ViewModel.updateShowSetting(true)
            scope.launch { bottomState.show() }
        }

        override fun onNextButtonClicked() {
            // Runs before moveToNextQuestion. The lambda passed to moveToNextQuestion is the
            // end-of-test path.
            toeicPart2ViewModel.prepareNextQuestion()
            // Runs once the last question has been passed
            toeicPart2ViewModel.moveToNextQuestion {
                // Passes the full attempt list and current index to the explanation view model.
                // autoPlay is left at its default here.
                explanationSheetViewModel.setResults(
                    results = toeicPart2ViewModel.getCurrentAttempts(),
                    currentIndex = toeicPart2ViewModel.uiState.currentQuestionUnitIndex,
                )
                val attempts = toeicPart2ViewModel.getCurrentAttempts()
                val unitId = toeicPart2ViewModel.uiState.currentUnitState?.unitId

                // Records the attempts for the current unit under the session id. A missing unit
                // id is sent as an empty string.
                toeicPart2TestResultViewModel.markCorrect(
                    attempts,
                    unitId ?: "",
                    toeicPart2ViewModel.sessionId,
                )
                // Navigates first and logs the result afterwards.
                navController.navigate(PersonalizeToeicRoute.PART_2_TEST_RESULT.routeName)
                toeicPart2ViewModel.logTestResult()
            }
        }

        override fun onExplanationButtonClicked() {
            // autoPlay = false here, unlike the other setResults calls in this listener, which use
            // the default.
            explanationSheetViewModel.setResults(
                results = toeicPart2ViewModel.getCurrentAttempts(),
                currentIndex = toeicPart2ViewModel.uiState.currentQuestionUnitIndex,
                autoPlay = false,
            )
            // Clears showSetting so the sheet draws the explanation, and so the visibility
            // collector opens it.
            toeicPart2ViewModel.updateShowSetting(false)
            scope.launch { bottomState.show() }
        }

        override fun onChoiceClicked(
            singlePageUiState: ToeicQuestionUnitUiState,
            choice: ToeicQuestionUnitUiState.Choice,
        ) {
            // clickChoice receives two callbacks. The first opens the explanation sheet. The
            // second advances and carries the same end-of-test block as onNextButtonClicked. The
            // view model decides which one runs, if either.
            toeicPart2ViewModel.clickChoice(
                singlePageUiState,
                choice,
                {
                    explanationSheetViewModel.setResults(
                        results = toeicPart2ViewModel.getCurrentAttempts(),
                        currentIndex = toeicPart2ViewModel.uiState.currentQuestionUnitIndex,
                    )
                    // Same order as onExplanationButtonClicked: set the results, clear
                    // showSetting, then show the sheet.
                    toeicPart2ViewModel.updateShowSetting(false)
                    scope.launch { bottomState.show() }
                },
                {
                    // Runs once the last question has been passed
                    toeicPart2ViewModel.moveToNextQuestion {
                        explanationSheetViewModel.setResults(
                            results = toeicPart2ViewModel.getCurrentAttempts(),
                            currentIndex = toeicPart2ViewModel.uiState.currentQuestionUnitIndex,
                        )
                        val attempts = toeicPart2ViewModel.getCurrentAttempts()
                        val unitId = toeicPart2ViewModel.uiState.currentUnitState?.unitId

                        toeicPart2TestResultViewModel.markCorrect(
                            attempts,
                            unitId ?: "",
                            toeicPart2ViewModel.sessionId,
                        )
                        navController.navigate(PersonalizeToeicRoute.PART_2_TEST_RESULT.routeName)
                        toeicPart2ViewModel.logTestResult()
                    }
                },
            )
        }
    }

    // Back is intercepted only while the sheet is fully expanded, and then it only hides the
    // sheet. When the sheet is hidden, back falls through to default handling.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { bottomState.hide() }
    }

    // ON_RESUME resumes audio. ON_STOP pauses audio and saves the elapsed time. All other events
    // are ignored.
    OnLifecycleEvent { event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> toeicPart2ViewModel.resumeAudio()
            Lifecycle.Event.ON_STOP -> {
                toeicPart2ViewModel.pauseAudio()
                toeicPart2ViewModel.saveElapsedTime()
            }
            else -> Unit
        }
    }

    // Keyed on bottomState, so the collector starts once and restarts only if a different sheet
    // state object is supplied. snapshotFlow emits only when isVisible actually changes.
    LaunchedEffect(bottomState) {
        // Guards the hide branch. The sheet starts Hidden, so the first emission is false, and
        // without this flag close handling would run before the sheet had ever been opened.
        var wasVisible = false
        snapshotFlow { bottomState.isVisible }.collect { visible ->
            if (visible) {
                wasVisible = true
                // When the settings sheet is showing, no explanation is opened.
                if (toeicPart2ViewModel.uiState.showSetting) {
                    return@collect
                }
                // Uses the first page's script. A missing unit gives an empty string. If the unit
                // exists, it must have at least one page, because get(0) is not null-safe on an
                // empty list.
                val script = toeicPart2ViewModel.uiState.currentUnitState?.singlePageUiStates?.get(0)?.script
                val unitId = toeicPart2ViewModel.uiState.currentUnitState?.unitId
                explanationSheetViewModel.openExplanation(
                    script ?: "",
                    unitId ?: "",
                    true,
                    toeicPart2ViewModel.sessionId,
                )
            } else if (wasVisible) {
                // Which cleanup runs depends on showSetting at hide time. The flag must therefore
                // stay unchanged while the sheet is open.
                if (toeicPart2ViewModel.uiState.showSetting) {
                    toeicPart2ViewModel.onSettingSheetClosed()
                } else {
                    // Closing the explanation marks the session complete and enables description
                    // detail. It then saves and resets the playback time and logs the close and
                    // the display duration.
                    toeicPart2ViewModel.markSessionComplete()
                    toeicPart2ViewModel.enableDescriptionDetail()
                    explanationSheetViewModel.saveAndResetCurrentTime()
                    explanationSheetViewModel.logClosed()
                    explanationSheetViewModel.logDisplayDuration()
                }
            }
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            if (toeicPart2ViewModel.uiState.showSetting) {
                // The close button hides the sheet through the shared scope, which sends the hide
                // branch of the collector into onSettingSheetClosed.
                ToeicSettingSheet(
                    questionUnitOrDisplayId = toeicPart2ViewModel.uiState.currentUnitState?.unitId ?: "",
                    currentAutoShowDescriptionSetting = toeicPart2ViewModel.uiState.explanationDisplayMode,
                    onCloseButtonClick = { scope.launch { bottomState.hide() } },
                    onClickExplainCallBack = { toeicPart2ViewModel.updateExplanationDisplayMode(it) },
                )
            } else {
                ExplanationSheet()
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // The main screen drawn beneath the sheet. It receives the shared listener so every action
        // goes through the view models above.
        Part2Content(
            uiState = toeicPart2ViewModel.uiState,
            audioUiState = toeicPart2ViewModel.audioUiState,
            listener = listener,
        )
    }
}

/**
 * Top bar with back on the left, a counter in the centre and settings on the right.
 */
@Composable
private fun ProgressHeader(
    uiState: PersonalizeToeicPart2UiState,
    onClickBack: () -> Unit,
    onClickSetting: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
    ) {
        BackButton(
            Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
            onClickBack,
        )
        // The counter is 1-based: index 0 of 10 units shows "1/10".
        Text(
            text = "${uiState.currentQuestionUnitIndex + 1}/${uiState.questionUnitUiStates.size}",
            modifier = Modifier.align(Alignment.Center),
            color = PrirovexTheme.colors.textPrimary,
            fontSize = 16.sp,
        )
        SettingButton(
            onClickSetting,
            Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
        )
    }
}

/**
 * The mediaSlider slot defaults to ExplanationSection with its default state. Callers can pass a
 * different slider.
 */
@Composable
private fun Part2Content(
    uiState: PersonalizeToeicPart2UiState,
    audioUiState: AudioUiState,
    mediaSlider: @Composable (Modifier) -> Unit = { ExplanationSection(modifier = it) },
    listener: PersonalizeToeicPart2Listener,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The column scrolls. The 80dp spacer at the end keeps the last content clear of the
        // bottom bar overlaid in the same Box.
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            ProgressHeader(
                uiState = uiState,
                onClickBack = { listener.onBackButtonClicked() },
                onClickSetting = { listener.onSettingButtonClicked() },
            )
            QuestionContent(
                uiState = uiState,
                audioUiState = audioUiState,
                listener = listener,
            )
            Spacer(modifier = Modifier.size(80.dp))
        }
        // Answered units show the footer with explanation and next actions. Its last argument is
        // true only on the final unit. A null unit state counts as unanswered and shows the
        // play/pause bar.
        if (uiState.currentUnitState?.answerStatus?.isAnswered == true) {
            ToeicAnswerFooter(
                Modifier.align(Alignment.BottomCenter).background(Color.White),
                { listener.onExplanationButtonClicked() },
                { listener.onNextButtonClicked() },
                uiState.questionUnitUiStates.lastIndex == uiState.currentQuestionUnitIndex,
            )
        } else {
            Column(modifier = Modifier.align(Alignment.BottomCenter).background(Color.White)) {
                Divider()
                PlayPauseButton(
                    audioUiState,
                    mediaSlider,
                    { listener.onPlayOrPauseButtonClicked() },
                )
            }
        }
    }

    val currentUnitState = uiState.currentUnitState
    // The answer image is drawn only when a unit exists, it has been answered, and the image flag
    // is on. It is emitted after the Box, as a sibling.
    if (currentUnitState != null && currentUnitState.answerStatus.isAnswered && uiState.isAnswerImageVisible) {
        Image(
            painter = painterResource(id = currentUnitState.answerStatus.imageResId),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().padding(start = 80.dp, end = 80.dp),
        )
    }

    // The confirm dialog takes precedence. The mode dialog appears only when the confirm dialog is
    // hidden, the unit is answered, the dialog is enabled and no mode has been chosen. Dismissing
    // the mode dialog reports null.
    if (uiState.confirmDialogState.isShowing) {
        ConfirmDialog(
            uiState.confirmDialogState.isChecked,
            { listener.onDialogDismissed() },
            { listener.onDialogCheckToggled() },
            { listener.onDialogConfirmed() },
        )
    } else if (uiState.currentUnitState?.answerStatus?.isAnswered == true &&
        uiState.isExplanationDisplayModeDialogEnabled &&
        uiState.isExplanationDisplayModeUnselected
    ) {
        ExplanationDisplayModeDialog(
            { listener.onExplanationDisplayModeSelected(null) },
            { listener.onExplanationDisplayModeSelected(ExplanationDisplayMode.ALL) },
            { listener.onExplanationDisplayModeSelected(ExplanationDisplayMode.ONLY_MISTAKE) },
            { listener.onExplanationDisplayModeSelected(ExplanationDisplayMode.NOT_SHOW) },
        )
    }
}

@Composable
private fun QuestionContent(
    uiState: PersonalizeToeicPart2UiState,
    audioUiState: AudioUiState,
    listener: PersonalizeToeicPart2Listener,
) {
    // An empty unit list shows a spinner and returns early, so the indexing below never runs on an
    // empty list.
    if (uiState.questionUnitUiStates.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = PrirovexTheme.colors.primary,
            )
        }
        return
    }
    Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
        Text(
            text = stringResource(id = R.string.toeic_part2_instruction),
            color = PrirovexTheme.colors.textPrimary,
            fontSize = 14.sp,
        )
        Spacer(modifier = Modifier.size(20.dp))
        // Recomputed only when a non-equal audioUiState arrives.
        val playbackType = remember(audioUiState) { audioUiState.playbackType }
        val composition by rememberLottieComposition(
            LottieCompositionSpec.RawRes(R.raw.listening_mode_animation),
        )
        // The animation loops forever while playback is PLAYING and holds its frame otherwise.
        val progress by animateLottieCompositionAsState(
            composition,
            isPlaying = playbackType == PlaybackType.PLAYING,
            iterations = LottieConstants.IterateForever,
        )
        LottieAnimation(
            composition = composition,
            progress = progress,
            modifier = Modifier.fillMaxWidth().padding(start = 80.dp, end = 80.dp).aspectRatio(1f),
        )
        // Expects currentQuestionUnitIndex to be within questionUnitUiStates, and the unit to have
        // at least one page.
        val questionUnitUiState = uiState.questionUnitUiStates[uiState.currentQuestionUnitIndex]
        val singlePageUiState = questionUnitUiState.singlePageUiStates[0]
        Box(modifier = Modifier.fillMaxWidth().padding(top = 24.dp, end = 60.dp)) {
            // Acts only while the unit is unanswered. A null unit state makes the false comparison
            // fail, so the click does nothing.
            DontKnowButton(
                Modifier.wrapContentWidth().align(Alignment.CenterEnd),
                {
                    // The last choice stands for "don't know"
                    if (uiState.currentUnitState?.answerStatus?.isAnswered == false) {
                        listener.onChoiceClicked(singlePageUiState, singlePageUiState.choices.last())
                    }
                },
            )
        }
        Row(modifier = Modifier.fillMaxWidth().padding(start = 40.dp, top = 20.dp, end = 40.dp)) {
            // Only the first three choices get buttons, labelled by position: index 0 is A.
            singlePageUiState.choices.take(3).forEachIndexed { index, choice ->
                val isShownAsCorrect = (choice.isCorrect && choice.isSelected) || choice.isHighlighted ||
                    (questionUnitUiState.answerStatus.isAnswered && choice.isCorrect && !choice.isSelected)
                // A selected wrong choice gets its own border, fill and text colours.
                val isWrongSelected = !choice.isCorrect && choice.isSelected
                val borderColor = if (isShownAsCorrect) {
                    CorrectGreen
                } else if (isWrongSelected) {
                    Color(0xFF8C8C8C)
                } else {
                    PrirovexTheme.colors.border
                }
                val backgroundColor = if (isShownAsCorrect) {
                    Color(0xFFE0F3C6)
                } else if (isWrongSelected) {
                    Color(0xFFB9B9B9)
                } else {
                    Color.White
                }
                val textColor = if (isShownAsCorrect) {
                    CorrectGreen
                } else if (isWrongSelected) {
                    PrirovexTheme.colors.textSecondary
                } else {
                    PrirovexTheme.colors.textSecondary
                }
                // Built once per item and remembered. Only indexes 0 to 2 are read here.
                val letters = remember { ('A'..'Z').map { it.toString() } }
                OutlinedButton(
                    onClick = {
                        if (uiState.currentUnitState?.answerStatus?.isAnswered == false) {
                            listener.onChoiceClicked(singlePageUiState, choice)
                        }
                    },
                    modifier = Modifier.fillMaxWidth().weight(1f).aspectRatio(1f),
                    shape = CircleShape,
                    border = BorderStroke(3.dp, borderColor),
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = backgroundColor,
                        contentColor = borderColor,
                    ),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    Text(
                        text = letters[index],
                        color = textColor,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // Adds spacing after each button except the one whose index equals the choice
                // list's last index.
                if (index != singlePageUiState.choices.lastIndex) {
                    Spacer(modifier = Modifier.size(10.dp))
                }
            }
        }
    }
}

/**
 * The slider slot takes the remaining width. The icon comes from the playback type.
 */
@Composable
private fun PlayPauseButton(
    mediaControllerUiState: AudioUiState,
    mediaSlider: @Composable (Modifier) -> Unit,
    onClickPlayOrPause: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        mediaSlider(Modifier.weight(1f))
        Image(
            painter = painterResource(id = mediaControllerUiState.playbackType.iconOrangeRes),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = {
                        if (!mediaControllerUiState.playbackType.isNone) {
                            onClickPlayOrPause()
                        }
                    },
                ),
        )
        Spacer(modifier = Modifier.size(8.dp))
    }
}

/**
 * Elapsed time, a slider and total time, all read from state.
 */
@Composable
private fun ExplanationSection(
    state: ExplanationState = ExplanationState(),
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = state.currentTime,
            color = PrirovexTheme.colors.textSecondary,
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.size(8.dp))
        // onValueChange is empty, so dragging does not move the thumb. The position changes only
        // through state.audioPosition.
        Slider(
            value = state.audioPosition,
            onValueChange = { },
            modifier = Modifier.weight(1f),
            colors = SliderDefaults.colors(
                thumbColor = PrirovexTheme.colors.primary,
                activeTrackColor = PrirovexTheme.colors.primary,
                inactiveTrackColor = PrirovexTheme.colors.border,
            ),
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = state.totalTime,
            color = PrirovexTheme.colors.textSecondary,
            fontSize = 12.sp,
        )
    }
}
