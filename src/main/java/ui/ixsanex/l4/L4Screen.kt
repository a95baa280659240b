/*
 * Builds the quiz screen for one chapter: a modal sheet layout that wraps a bottom-sheet scaffold
 * holding the question list, a header, an audio panel, an answer footer or media controls, an
 * answer icon and a first-time explanation dialog. L4Screen takes three view models scoped to the
 * activity and builds an L4Listener that turns clicks into view model calls. It passes that
 * listener to BottomSheetContent, which forwards the QuestionScreen callbacks to it. The modal
 * sheet shows either the setting sheet or the explanation sheet, chosen by
 * shouldShowSettingBottomSheet. A collector on the sheet's visibility pauses playback when the
 * sheet opens and clears answer state and advances when it closes, and ON_STOP and ON_RESUME
 * repeat that pause and advance work.
 */
package ui.ixsanex.l4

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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.Accent as AccentColor
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.InactiveTrackColor
import link.prirovex.mikanandroid.compose.theme.MainTextColor
import link.prirovex.mikanandroid.compose.theme.SubTextColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes as IxsanexRoute
import link.prirovex.mikanandroid.ui.toeic.AnswerActions as AnswerFooter
import link.mikan.mikanandroid.ui.toeic.CloseButton as BackButton
import link.prirovex.mikanandroid.ui.toeic.ToeicMediaControllerUiState as MediaControllerUiState
import link.mikan.mikanandroid.ui.toeic.ToeicMediaSliderUiState as MediaSliderUiState
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import app.ixsanex.log.ExplanationDisplayMode as ExplanationDisplayType
import app.ixsanex.log.PlaybackState as PlayState
import prirovex.ui.testsetting.TestSettingSheet as SettingSheet
import app.ixsanex.timer.RecommendTimerUiState as TimerUiState
import app.ui.components.LifecycleEventEffect
import ui.ixsanex.l4.L4QuestionUiState as SinglePageUiState
import ui.ixsanex.l4.L4TestResultExplanationSheetViewModel as ExplanationSheetViewModel

@OptIn(ExperimentalMaterialApi::class)
@Suppress("FunctionName", "ParamsComparedByRef")
@Composable
fun L4Screen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity, the screen emits nothing and returns early. The
    // activity is needed both as the view model store owner below and for finish() when the user
    // taps back.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity makes these view models activity-scoped. They outlive this navigation
    // destination, and any hiltViewModel call with the same activity gets the same instances.
    val l4ViewModel = hiltViewModel<L4ViewModel>(activity)
    val l4TestResultViewModel = hiltViewModel<TestResultViewModel>(activity)
    val explanationSheetViewModel = hiltViewModel<ExplanationSheetViewModel>(activity)
    // This snapshot is only handed to BottomSheetContent. The callbacks below read
    // l4ViewModel.quizUiState again each time they run, so they see the state as it is at that
    // moment.
    val uiState = l4ViewModel.quizUiState
    // With skipHalfExpanded and the confirmValueChange filter, the sheet only moves between Hidden
    // and Expanded.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = {
            // HalfExpandedへの遷移は許可しない
            it != ModalBottomSheetValue.HalfExpanded
        },
        skipHalfExpanded = true,
    )
    val scope = rememberCoroutineScope()
    // Back is intercepted only while the sheet is fully expanded. While the sheet is hidden or
    // still animating, back is left to the normal back handling.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        hideSheet(scope, bottomState)
    }

    // Each lifecycle event goes to handleLifecycleEvent, which only acts on ON_STOP and ON_RESUME.
    LifecycleEventEffect { event ->
        handleLifecycleEvent(l4ViewModel, event)
    }

    // シートの表示状態の変化に合わせて再生や解説の状態を更新する
    LaunchedEffect(bottomState) {
        // snapshotFlow emits each time isVisible changes. The effect is keyed on bottomState, so
        // it restarts only if a different sheet state object is passed in.
        snapshotFlow { bottomState.isVisible }.collectLatest { isVisible ->
            if (isVisible) {
                // Opening either sheet pauses playback and marks the pause, which is the same pair
                // of calls that ON_STOP makes.
                l4ViewModel.pauseIfNeed()
                l4ViewModel.markPausedForAnswer()
                // When the setting sheet is the one opening, no impression log is sent.
                if (l4ViewModel.quizUiState.shouldShowSettingBottomSheet) {
                    return@collectLatest
                }
                // Only the first question of the unit is used. If there is no current unit, empty
                // ids are logged.
                val questionId = l4ViewModel.quizUiState.currentQuestionUnit?.questions?.get(0)?.questionId ?: ""
                explanationSheetViewModel.sendImpLog(
                    questionId,
                    l4ViewModel.quizUiState.currentQuestionUnit?.id ?: "",
                    true,
                    l4ViewModel.sessionId,
                )
            } else {
                // Answer state is cleared only when an explanation sheet for an answered question
                // closes. Closing the setting sheet leaves the answer in place, and
                // moveToNextIfNeeded runs on every hide either way.
                if (!l4ViewModel.quizUiState.shouldShowSettingBottomSheet &&
                    l4ViewModel.quizUiState.currentQuestionUnit?.l4TestResultType?.isAnswered() == true
                ) {
                    // These four calls run in this order only when an explanation sheet closes for
                    // an answered unit: the close log, then clearing the error state, then the two
                    // calls on the explanation sheet's view model.
                    l4ViewModel.sendLogClose()
                    l4ViewModel.clearErrorState()
                    explanationSheetViewModel.sendScreenTimeExplainFromAnsweredQuestion()
                    explanationSheetViewModel.pauseIfNeed()
                }
                l4ViewModel.moveToNextIfNeeded()
            }
        }
    }

    // The listener is rebuilt on every recomposition and captures scope, bottomState,
    // navController and the three view models.
    val listener = object : L4Listener {
        override fun onClickBack() {
            // The close is logged first, then the whole activity is finished rather than popping
            // the navigation stack.
            l4ViewModel.clickedCloseButton()
            activity.finish()
        }

        override fun onClickSetting() {
            // Which sheet show() displays depends on quizUiState.shouldShowSettingBottomSheet at
            // the moment the sheet content composes.
            l4ViewModel.sendLogImpExplainSetting()
            l4ViewModel.setLoading(true)
            scope.launch {
                bottomState.show()
            }
        }

        override fun onSelectExplanationDisplayType(type: ExplanationDisplayType?) {
            l4ViewModel.updateInitialExplainDialog(type)
        }

        override fun onClickChoice(
            singlePageUiState: SinglePageUiState,
            choice: SinglePageUiState.Choice,
        ) {
            // answerQuestion receives two callbacks. The first loads the explanations for the
            // current unit and opens the sheet. The second advances a unit and, inside
            // advanceToNextUnit's callback, loads the explanations, verifies the answers,
            // navigates to the result route and logs. answerQuestion decides which callback runs.
            l4ViewModel.answerQuestion(
                singlePageUiState,
                choice,
                {
                    // page is the current unit index, read after answering, and studiedRecords
                    // carries the records gathered so far.
                    explanationSheetViewModel.loadQuestions(
                        page = l4ViewModel.quizUiState.currentQuestionUnitIndex,
                        studiedRecords = l4ViewModel.studiedRecords,
                    )
                    l4ViewModel.setLoading(false)
                    scope.launch {
                        bottomState.show()
                    }
                },
                {
                    l4ViewModel.advanceToNextUnit {
                        explanationSheetViewModel.loadQuestions(
                            page = l4ViewModel.quizUiState.currentQuestionUnitIndex,
                            studiedRecords = l4ViewModel.studiedRecords,
                        )
                        // toList() hands verifyAnswers a new list, so later additions to
                        // studiedRecords do not appear in it.
                        l4TestResultViewModel.verifyAnswers(
                            l4ViewModel.studiedRecords.toList(),
                            l4ViewModel.quizUiState.currentQuestionUnit?.id ?: "",
                            l4ViewModel.sessionId,
                        )
                        navController.navigate(IxsanexRoute.L4_TEST_RESULT.routeName)
                        l4ViewModel.sendLogTestResult()
                    }
                },
            )
        }

        // Next is ignored while the first-time explanation dialog is shown for an answered unit.
        // This is the same condition that shows the dialog in BottomSheetContent, so the user must
        // pick a display type first.
        override fun onClickNext() {
            if (l4ViewModel.quizUiState.currentQuestionUnit?.l4TestResultType?.isAnswered() == true &&
                l4ViewModel.quizUiState.showInitialExplainDialog
            ) {
                return
            }
            l4ViewModel.sendLogNext()
            // This callback runs the same load, verify, navigate and log sequence as the one in
            // onClickChoice's second callback.
            l4ViewModel.advanceToNextUnit {
                explanationSheetViewModel.loadQuestions(
                    page = l4ViewModel.quizUiState.currentQuestionUnitIndex,
                    studiedRecords = l4ViewModel.studiedRecords,
                )
                l4TestResultViewModel.verifyAnswers(
                    l4ViewModel.studiedRecords.toList(),
                    l4ViewModel.quizUiState.currentQuestionUnit?.id ?: "",
                    l4ViewModel.sessionId,
                )
                navController.navigate(IxsanexRoute.L4_TEST_RESULT.routeName)
                l4ViewModel.sendLogTestResult()
            }
        }

        // Opens the explanation sheet for the current unit without answering. The explanations are
        // loaded from the current index and records before show() is launched.
        override fun onExplanationButtonClicked() {
            explanationSheetViewModel.loadQuestions(
                page = l4ViewModel.quizUiState.currentQuestionUnitIndex,
                studiedRecords = l4ViewModel.studiedRecords,
            )
            l4ViewModel.setLoading(false)
            scope.launch {
                bottomState.show()
            }
        }

        override fun onClickPlayOrPause() {
            l4ViewModel.playOrPauseAudio()
        }
    }
    // The sheet content is chosen each time it composes, so a change to
    // shouldShowSettingBottomSheet swaps the content of the same sheet.
    ModalBottomSheetLayout(
        sheetContent = {
            if (l4ViewModel.quizUiState.shouldShowSettingBottomSheet) {
                // The close callback hides the sheet through hideSheet, and each choice the user
                // makes is passed on to selectAutoShowDescription.
                SettingSheet(
                    bookName,
                    chapterName,
                    l4ViewModel.quizUiState.currentQuestionUnit?.id ?: "",
                    l4ViewModel.quizUiState.currentAutoShowDescriptionSetting,
                    { hideSheet(scope, bottomState) },
                    { l4ViewModel.selectAutoShowDescription(it) },
                )
            } else {
                // isFromQuestion is true here, so the sheet shows its next button. hide() suspends
                // until the sheet has finished hiding, and then 300 ms pass before onClickNext
                // runs, so the step forward is never taken while the sheet is still on screen.
                ExplanationSheet(
                    bookName,
                    chapterName,
                    true,
                    {
                        // シートを閉じてから次の問題へ進む
                        scope.launch {
                            bottomState.hide()
                            delay(300L)
                            listener.onClickNext()
                        }
                    },
                )
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // mediaSlider is not passed, so BottomSheetContent falls back to its default slider.
        BottomSheetContent(
            uiState = uiState,
            audioUiState = l4ViewModel.playerUiState,
            timerUiState = l4ViewModel.timeUiState,
            listener = listener,
        )
    }
}

/**
 * Launches in the composition's scope so that callbacks which cannot suspend, such as BackHandler
 * and the setting sheet's close action, can hide the sheet.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun hideSheet(scope: CoroutineScope, bottomState: ModalBottomSheetState) {
    scope.launch {
        bottomState.hide()
    }
}

/**
 * The when expression is the function's Unit result. Every event other than ON_STOP and ON_RESUME
 * is ignored.
 */
private fun handleLifecycleEvent(
    l4ViewModel: L4ViewModel,
    event: Lifecycle.Event,
) = when (event) {
    Lifecycle.Event.ON_STOP -> {
        l4ViewModel.pauseIfNeed()
        // On stop, playback is paused and the view model is marked. On resume, moveToNextIfNeeded
        // continues from there.
        l4ViewModel.markPausedForAnswer()
    }

    Lifecycle.Event.ON_RESUME -> l4ViewModel.moveToNextIfNeeded()
    else -> Unit
}

/**
 * Lays out the quiz inside a scaffold whose sheet holds QuestionScreen with either the answer
 * footer or the media controls. The body holds the header and AudioPanel, and the answer icon and
 * explanation dialog are emitted after the scaffold. An empty unit list shows only a spinner.
 */
@OptIn(ExperimentalMaterialApi::class)
@Suppress("FunctionName")
@Composable
fun BottomSheetContent(
    uiState: L4UiState,
    audioUiState: MediaControllerUiState,
    timerUiState: TimerUiState,
    mediaSlider: @Composable (Modifier) -> Unit = { L4ScreenContent(it) },
    listener: L4Listener,
) {
    val questions = uiState.questionUnitUiStates
    // The early return skips the scaffold, the icon and the dialog until units exist.
    if (questions.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(color = AccentColor)
        }
        return
    }
    val currentIndex = uiState.currentQuestionUnitIndex
    // The scaffold's sheet starts expanded.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded),
    )
    BottomSheetScaffold(
        sheetContent = {
            Box(contentAlignment = Alignment.BottomCenter) {
                // onSubmit and onNextQuestion both map to onClickNext, while skip and previous are
                // no-ops on this screen.
                QuestionScreen(uiState, object : QuestionListener {
                    override fun onClose() = listener.onClickBack()
                    override fun onSubmit() = listener.onClickNext()
                    override fun onDialogAction(action: ExplanationDisplayType) = listener.onSelectExplanationDisplayType(action)
                    override fun onChoiceSelected(targetQuestion: SinglePageUiState, targetChoice: SinglePageUiState.Choice) =
                        listener.onClickChoice(targetQuestion, targetChoice)
                    override fun onSkip() = Unit
                    override fun onPreviousQuestion() = Unit
                    override fun onNextQuestion() = listener.onClickNext()
                })
                // 回答済みで解説を表示する設定なら解説・次へボタンを出す
                val showsAnswerFooter = remember(uiState) {
                    val isAnswered = uiState.currentQuestionUnit?.l4TestResultType?.isAnswered() == true
                    // && binds tighter than ||, so the footer shows when the unit is answered and
                    // either the earlier setting is not NOT_SHOW or the setting has changed. For
                    // example, earlier NOT_SHOW with current ALL gives true, and NOT_SHOW with
                    // NOT_SHOW gives false. remember recomputes the value whenever a different
                    // uiState arrives.
                    isAnswered && uiState.beforeAutoShowDescriptionSetting != ExplanationDisplayType.NOT_SHOW ||
                        isAnswered && uiState.beforeAutoShowDescriptionSetting != uiState.currentAutoShowDescriptionSetting
                }
                if (showsAnswerFooter) {
                    AnswerFooter(
                        Modifier.fillMaxWidth(),
                        { listener.onExplanationButtonClicked() },
                        { listener.onClickNext() },
                        uiState.questionUnitUiStates.lastIndex == uiState.currentQuestionUnitIndex,
                    )
                } else {
                    // The else branch shows the media controls instead of the footer, whenever the
                    // unit is unanswered or the setting stays NOT_SHOW.
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .background(Color.LightGray),
                    ) {
                        Divider()
                        MediaController(
                            audioUiState,
                            mediaSlider,
                        ) { listener.onClickPlayOrPause() }
                    }
                }
            }
        },
        scaffoldState = scaffoldState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        Surface(color = BackgroundColor) {
            Column(modifier = Modifier.fillMaxSize()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                ) {
                    BackButton(
                        Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 4.dp),
                        listener::onClickBack,
                    )
                    // The counter is one-based: index 2 of 10 units shows "3/10".
                    Text(
                        text = "${currentIndex + 1}/${questions.size}",
                        modifier = Modifier.align(Alignment.Center),
                        color = MainTextColor,
                        fontSize = 16.sp,
                    )
                    SettingButton(
                        listener::onClickSetting,
                        Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 12.dp),
                    )
                }
                AudioPanel(uiState, audioUiState)
            }
        }
    }
    val currentQuestion = uiState.currentQuestionUnit
    // currentQuestion is held in a local so it smart-casts to non-null for the result type and
    // icon reads below.
    if (currentQuestion != null && currentQuestion.l4TestResultType.isAnswered() && uiState.shouldShowAnswerIcon) {
        // The icon is emitted after the scaffold in the same parent, with 80 dp side padding, and
        // appears only when shouldShowAnswerIcon is also set.
        Image(
            painter = painterResource(currentQuestion.l4TestResultType.imageResId),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 80.dp, end = 80.dp),
        )
    }
    if (uiState.currentQuestionUnit?.l4TestResultType?.isAnswered() == true &&
        uiState.showInitialExplainDialog
    ) {
        // The four callbacks pass null, ALL, ONLY_MISTAKE and NOT_SHOW, in that order, to
        // onSelectExplanationDisplayType.
        ExplanationDisplayDialog(
            { listener.onSelectExplanationDisplayType(null) },
            { listener.onSelectExplanationDisplayType(ExplanationDisplayType.ALL) },
            { listener.onSelectExplanationDisplayType(ExplanationDisplayType.ONLY_MISTAKE) },
            { listener.onSelectExplanationDisplayType(ExplanationDisplayType.NOT_SHOW) },
        )
    }
}

/**
 * The slider takes the row's remaining width through weight(1f), and the 32 dp icon comes from the
 * playback type.
 */
@Suppress("FunctionName")
@Composable
private fun MediaController(
    mediaControllerUiState: MediaControllerUiState,
    mediaSlider: @Composable (Modifier) -> Unit,
    onClickPlayOrPause: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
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
                ) {
                    // 再生できる音声が無いときは何もしない
                    if (mediaControllerUiState.playbackType.isNone) {
                        return@clickable
                    }
                    onClickPlayOrPause()
                },
        )
        Spacer(modifier = Modifier.size(8.dp))
    }
}

/**
 * This is a display-only slider: onValueChange is empty, so drags do not move it, and the thumb
 * follows audioPosition. Slider's default range is 0 to 1, so a value of 0.25 puts the thumb a
 * quarter of the way along the track.
 */
@Suppress("FunctionName")
@Composable
internal fun MediaSlider(
    mediaSliderUiState: MediaSliderUiState = MediaSliderUiState(),
    modifier: Modifier = Modifier,
) {
    // The current time sits on the left and the total time on the right, both as preformatted
    // strings.
    val durationText = mediaSliderUiState.totalTime
    Row(
        modifier = modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = mediaSliderUiState.currentTime,
            color = SubTextColor,
            fontSize = 12.sp,
        )
        Spacer(modifier = Modifier.size(8.dp))
        Slider(
            value = mediaSliderUiState.audioPosition,
            onValueChange = {},
            modifier = Modifier.weight(1f),
            colors = SliderDefaults.colors(
                thumbColor = AccentColor,
                activeTrackColor = AccentColor,
                inactiveTrackColor = InactiveTrackColor,
            ),
        )
        Spacer(modifier = Modifier.size(8.dp))
        Text(
            text = durationText,
            color = SubTextColor,
            fontSize = 12.sp,
        )
    }
}

/**
 * Shows the first question's English sentence above a square looping animation. The animation runs
 * only while playback is PLAYING.
 */
@Suppress("FunctionName")
@Composable
private fun AudioPanel(
    uiState: L4UiState,
    audioUiState: MediaControllerUiState,
) {
    // This repeats the empty-list spinner, so the panel also holds up if it is reached with no
    // units.
    if (uiState.questionUnitUiStates.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.wrapContentSize(),
                color = AccentColor,
            )
        }
        return
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
    ) {
        Text(
            text = uiState.currentQuestionUnit?.questions?.get(0)?.sentenceEn ?: "",
            color = MainTextColor,
            fontSize = 14.sp,
        )
        Spacer(modifier = Modifier.size(20.dp))
        // The value is recomputed whenever a different audioUiState arrives.
        val playState = remember(audioUiState) { audioUiState.playbackType }
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.audio_playing))
        // The animation loops forever while the state is PLAYING. In any other state, isPlaying is
        // false and the progress stops where it is.
        val progress by animateLottieCompositionAsState(
            composition,
            isPlaying = playState == PlayState.PLAYING,
            iterations = LottieConstants.IterateForever,
        )
        // The width is the full row minus 160 dp of padding, and aspectRatio(1f) makes the height
        // equal to that width.
        LottieAnimation(
            composition,
            progress,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 80.dp, end = 80.dp)
                .aspectRatio(1f),
        )
    }
}

/**
 * 演習中の解説シート (held by no file, written from its call in [L4Screen]): the L4 explanation sheet
 * [TestResultDetailSheet] over the answered units and, when opened from a question, 次へ under it.
 */
@Suppress("FunctionName")
@Composable
private fun ExplanationSheet(
    bookName: String,
    chapterName: String,
    isFromQuestion: Boolean,
    onClickNext: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        TestResultDetailSheet(bookName, chapterName)
        // The only call, in L4Screen, passes true, so the next button is always shown there, and
        // it runs the caller's hide-then-next sequence.
        if (isFromQuestion) {
            TextButton(onClick = onClickNext, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.toeic_button_label), color = AccentColor)
            }
        }
    }
}
