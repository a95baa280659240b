/*
 * Renders a timed word-ordering quiz in which the user builds an answer from choice words, with a
 * modal bottom sheet that shows either test settings or an explanation and report view, and a
 * route to a result screen. R4Screen fetches three view models and builds one listener object that
 * forwards every event from WordQuizScreen, AnswerButton and the sheet to them. The sheet's
 * visibility drives the flow: showing it calls handleTimeout and logs, and hiding it clears an
 * answered unit and calls resumeTimerIfNeeded. Result navigation always loads the explanation
 * questions and verifies the answers before it navigates, then logs and resets transient state.
 * Lifecycle events also call handleTimeout on stop and resumeTimerIfNeeded on resume.
 */
package app.ixsanex.r4

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import app.R
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent
import widget.DontKnowButton as SkipButton
import link.prirovex.mikanandroid.compose.theme.Accent
import link.prirovex.mikanandroid.compose.theme.BorderGray
import link.prirovex.mikanandroid.compose.theme.DisabledButtonColor as ButtonDisabled
import link.prirovex.mikanandroid.compose.theme.PrimaryColor as ButtonPrimary
import link.prirovex.mikanandroid.compose.theme.TextPrimary
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes as IxsanexRoute
import app.ixsanex.log.ExplanationDisplayMode as DialogType
import dialog.AutoShowDescriptionDialog as MistakeOptionsDialog
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.timer.RecommendTimerUiState
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import app.binding.ChoiceWord
import app.binding.WordOrderChoice
import app.ixsanex.r4.R4ViewModel as QuizViewModel
import app.ixsanex.r4.R4TestResultExplanationSheetViewModel as ExplanationSheetViewModel
import app.ixsanex.r4.R4UiState as UiState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun R4Screen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the context is not an AppCompatActivity, the screen returns before drawing anything;
    // otherwise the activity serves as the ViewModelStoreOwner below.
    val context = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as owner makes these instances shared with any destination in the same
    // activity that asks the activity for the same types, such as the result screen reached by
    // navigation.
    val r4ViewModel: QuizViewModel = hiltViewModel(context)
    val r4TestResultViewModel: TestResultViewModel = hiltViewModel(context)
    val explanationSheetViewModel: ExplanationSheetViewModel = hiltViewModel(context)
    // This value is read at composition time; lambdas below that use uiState see the value from
    // their composition, while getUiState() calls read the view model's current state.
    val uiState = r4ViewModel.getUiState()
    // Only Hidden and Expanded are allowed: HalfExpanded is vetoed in confirmValueChange and
    // skipped by skipHalfExpanded, so show() goes straight to Expanded and BackHandler's check
    // below covers every visible state.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    val coroutineScope = rememberCoroutineScope()

    fun openResultOnAnswer() {
        explanationSheetViewModel.loadQuestions(
            currentPage = r4ViewModel.getUiState().currentQuestionUnitIndex,
            studiedRecords = r4ViewModel.getStudiedRecords(),
        )
        r4TestResultViewModel.verifyAnswers(
            r4ViewModel.getStudiedRecords(),
            uiState.currentQuestionUnitUiState?.id ?: "",
            r4ViewModel.getSessionId(),
        )
        navController.navigate(IxsanexRoute.R4_TEST_RESULT.routeName)
        r4ViewModel.sendTestResultLog()
        // The answer mark is removed after navigating, so it does not reappear when this screen is
        // returned to.
        r4ViewModel.resetTransientState()
    }

    // Runs from moveToNextUnit after the last unit, in a fixed order: explanation questions for
    // the current index, then answer verification with the current unit id (an empty string when
    // there is none) and the session id, then navigation, the result log and the reset.
    fun openResultScreen() {
        explanationSheetViewModel.loadQuestions(
            currentPage = r4ViewModel.getUiState().currentQuestionUnitIndex,
            studiedRecords = r4ViewModel.getStudiedRecords(),
        )
        r4TestResultViewModel.verifyAnswers(
            r4ViewModel.getStudiedRecords(),
            r4ViewModel.getUiState().currentQuestionUnitUiState?.id ?: "",
            r4ViewModel.getSessionId(),
        )
        navController.navigate(IxsanexRoute.R4_TEST_RESULT.routeName)
        r4ViewModel.sendTestResultLog()
        r4ViewModel.resetTransientState()
    }

    // Passed to checkAnswer as its callback, so the explanation sheet opens with questions already
    // loaded for the current page; loading is turned off before the sheet is shown.
    fun onAnswerSheetOpened() {
        explanationSheetViewModel.loadQuestions(
            currentPage = r4ViewModel.getUiState().currentQuestionUnitIndex,
            studiedRecords = r4ViewModel.getStudiedRecords(),
        )
        r4ViewModel.setLoading(false)
        coroutineScope.launch {
            bottomSheetState.show()
        }
    }

    // As a local val the listener keeps its anonymous object type, so the extra member
    // onNextButtonClicked stays callable from the sheet's report link and the Next button.
    val answerEventListener = object : AnswerEventListener {
        override fun onClickAnswer(isAnswer: Boolean) {
            // isAnswer is passed as isSkip; the skip button passes true. Once the record is
            // posted, a unit whose explanation is not shown goes on to the next one.
            r4ViewModel.checkAnswer(
                isSkip = isAnswer,
                callBack = ::onAnswerSheetOpened,
                onNext = ::onNextButtonClicked,
            )
        }

        override fun onChangeExplanationDisplayMode(mode: DialogType) {
            r4ViewModel.applyDisplayMode(mode)
        }

        override fun onMoveWord(selectedWord: ChoiceWord, correctWord: ChoiceWord) {
            r4ViewModel.replaceChoiceWord(selectedWord, correctWord)
        }

        override fun onRemoveWord(word: ChoiceWord) {
            r4ViewModel.removeWordFromChoices(word)
        }

        override fun onSelectWord(word: ChoiceWord) {
            r4ViewModel.replaceDraggedWord(word)
        }

        override fun onSwapWords(selectedWord: ChoiceWord, correctWord: ChoiceWord) {
            r4ViewModel.replaceSelectedWord(selectedWord, correctWord)
        }

        override fun onPlaceWord(selectedWord: ChoiceWord, correctWord: ChoiceWord, isFirstChoice: Boolean) {
            r4ViewModel.insertWordAtTarget(selectedWord, correctWord, isFirstChoice)
        }

        override fun onFinishWord(selectedWord: ChoiceWord, correctWord: ChoiceWord, isFirstChoice: Boolean) {
            r4ViewModel.reorderAnswerWord(selectedWord, correctWord, isFirstChoice)
        }

        // setLoading(true) comes before show(), so the settings log is sent and the loading state
        // is set by the time the sheet's visibility handler runs.
        override fun onClickSetting() {
            r4ViewModel.sendExplainSettingLog()
            r4ViewModel.setLoading(true)
            coroutineScope.launch {
                bottomSheetState.show()
            }
        }

        override fun onBack() {
            r4ViewModel.logClosedButton()
            // The close is logged before the activity closes, while the view model is still
            // reachable.
            context.finish()
        }

        override fun onTapWord(word: ChoiceWord) {
            r4ViewModel.addChoiceToAnswer(word)
        }

        override fun onPageFinished() {
            // Starts the unit's timer once the question HTML of a newly loaded unit has finished
            // loading (moving to a unit or reloading the units leaves the state loading).
            if (r4ViewModel.getUiState().isLoading) r4ViewModel.startTimer()
        }

        // Same steps as onAnswerSheetOpened, reached from the Explanation button on an answered
        // unit instead of from checkAnswer.
        override fun onShowExplanation() {
            explanationSheetViewModel.loadQuestions(
                currentPage = r4ViewModel.getUiState().currentQuestionUnitIndex,
                studiedRecords = r4ViewModel.getStudiedRecords(),
            )
            r4ViewModel.setLoading(false)
            coroutineScope.launch {
                bottomSheetState.show()
            }
        }

        // The quiz has no retry of its own: the result screen's retry reloads the wrong units.
        override fun onRetry() = Unit

        // Shared by the Next button, the checkAnswer onNext callback and the report link in the
        // sheet.
        fun onNextButtonClicked() {
            val currentQuestionUnit = uiState.currentQuestionUnitUiState
            // While the first-time explanation dialog waits for a choice, an answered question is
            // not advanced here.
            if (currentQuestionUnit?.r4TestResultType?.isAnswered == true && r4ViewModel.getUiState().showInitialExplainDialog) {
                return
            }
            // The next log is sent only when the guard above lets the move go ahead.
            r4ViewModel.sendNextLog()
            // The result screen opens once the last question has been passed.
            r4ViewModel.moveToNextUnit(::openResultScreen)
        }
    }

    // Back is captured only while the sheet is expanded and then just hides it; when the sheet is
    // hidden, back falls through to the next handler.
    BackHandler(
        enabled = bottomSheetState.currentValue == ModalBottomSheetValue.Expanded
    ) {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }

    OnLifecycleEvent { event ->
        when (event) {
            // On resume the timer is resumed only when no sheet is showing, so returning to the
            // app with the sheet open leaves it as the sheet left it.
            Lifecycle.Event.ON_RESUME -> if (!bottomSheetState.isVisible) r4ViewModel.resumeTimerIfNeeded()
            // Going to the background takes the same handleTimeout path as opening the sheet.
            Lifecycle.Event.ON_STOP -> r4ViewModel.handleTimeout()
            else -> Unit
        }
    }

    // The timer is paused while the sheet is open; closing the explanation clears the answered question.
    LaunchedEffect(bottomSheetState) {
        // snapshotFlow emits only when isVisible changes, so each open and each close runs its
        // branch once; collectLatest would cancel an unfinished branch, but none of these steps
        // suspend.
        snapshotFlow { bottomSheetState.isVisible }.collectLatest { isVisible ->
            if (isVisible) {
                r4ViewModel.handleTimeout()
                r4ViewModel.showAnswerHint()
                // The settings sheet stops here: handleTimeout and showAnswerHint have run, but no
                // impression log is sent for it.
                if (r4ViewModel.getUiState().shouldShowSettingBottomSheet) {
                    return@collectLatest
                }
                r4ViewModel.sendImpressionLog(true)
            } else {
                // Closing the settings sheet skips the clean-up; for example, closing the
                // explanation of an answered unit sends the close log, resets and sends screen
                // time, while closing settings only resumes the timer.
                if (!r4ViewModel.getUiState().shouldShowSettingBottomSheet) {
                    val answer = r4ViewModel.getUiState().currentQuestionUnitUiState?.r4TestResultType
                    if (answer != null && answer.isAnswered) {
                        // The close is logged and the answer mark cleared before the sheet's
                        // screen time is sent.
                        r4ViewModel.sendCloseLog()
                        r4ViewModel.resetTransientState()
                        explanationSheetViewModel.sendLogScreenTime()
                    }
                }
                // Runs on every close, whichever sheet was open.
                r4ViewModel.resumeTimerIfNeeded()
            }
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            when {
                // The same flag that skips the impression and close logs above chooses the
                // settings content, so the two stay in step.
                r4ViewModel.getUiState().shouldShowSettingBottomSheet -> TestSettingSheet(
                    bookName,
                    chapterName,
                    r4ViewModel.getUiState().currentQuestionUnitUiState?.id ?: "",
                    r4ViewModel.getUiState().currentAutoShowDescriptionSetting,
                    {
                        // The settings sheet closes itself through the shared sheet state, which
                        // fires the hidden branch of the visibility handler above.
                        coroutineScope.launch {
                            bottomSheetState.hide()
                        }
                    },
                    { r4ViewModel.applyAutoShowDescription(it) },
                )
                else -> {
                    // isCorrect is always passed as true from this screen.
                    ChapterReportLink(
                        bookName = bookName,
                        chapterName = chapterName,
                        isCorrect = true,
                        onClickReport = {
                            coroutineScope.launch {
                                // hide() suspends until the sheet is hidden, then a further 300 ms
                                // pass before the move to the next unit, so the close branch of
                                // the visibility handler runs first.
                                bottomSheetState.hide()
                                delay(300)
                                answerEventListener.onNextButtonClicked()
                            }
                        },
                    )
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomSheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // The bottom bar is drawn over the quiz with a white background; the 96 dp spacer at the
        // end of the quiz's scroll column lets its last content scroll clear of the bar.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize()) {
                WordQuizScreen(
                    uiState = r4ViewModel.getUiState(),
                    timerUiState = r4ViewModel.getTimerState(),
                    listener = answerEventListener,
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(Color.White)
            ) {
                Divider()
                Spacer(modifier = Modifier.size(16.dp))
                // Only the first question of the current unit drives the bar; it is null when
                // there is no current unit or no question.
                val question = r4ViewModel.getUiState().currentQuestionUnitUiState?.questions?.firstOrNull()
                // An answered question swaps the Answer and Skip row for Explanation and Next.
                if (question != null && question.isAlreadyAnswered) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Spacer(modifier = Modifier.size(16.dp))
                        OutlinedButton(
                            onClick = answerEventListener::onShowExplanation,
                            modifier = Modifier.weight(1f),
                            border = BorderStroke(1.dp, BorderGray),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = ButtonPrimary),
                        ) {
                            Text(text = stringResource(id = R.string.explanation))
                        }
                        Spacer(modifier = Modifier.size(16.dp))
                        Button(
                            onClick = answerEventListener::onNextButtonClicked,
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.textButtonColors(
                                backgroundColor = ButtonPrimary,
                                contentColor = Color.White,
                            ),
                        ) {
                            Text(text = stringResource(id = R.string.next))
                        }
                        Spacer(modifier = Modifier.size(16.dp))
                    }
                } else {
                    // With no question both lists fall back to empty, which keeps the Answer
                    // button disabled.
                    val correctAnswers = question?.answerRearrangedChoicesEn ?: emptyList()
                    val answerWords = question?.selectedChoices ?: emptyList()
                    // Enabled only when every blank is filled and there is something to fill: 4
                    // correct words with 3 selected gives false, 4 of 4 gives true, 0 of 0 gives
                    // false.
                    AnswerButton(
                        isShowResult = answerWords.size == correctAnswers.size && correctAnswers.isNotEmpty(),
                        listener = answerEventListener,
                    )
                }
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
    }
}

/**
 * Draws one unit from the state it is given and forwards every interaction to the listener; it
 * holds no state except the scroll position.
 */
@Composable
fun WordQuizScreen(
    uiState: UiState,
    timerUiState: RecommendTimerUiState,
    listener: AnswerEventListener,
) {
    val questionUnitUiStates = uiState.questionUnitUiStates
    // An empty unit list shows a spinner and returns before any indexing below.
    if (questionUnitUiStates.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Accent)
        }
        return
    }
    val currentIndex = uiState.currentQuestionUnitIndex
    // Precondition: currentQuestionUnitIndex is a valid index and the unit has at least one
    // question, or this lookup throws.
    val question = questionUnitUiStates[currentIndex].questions[0]
    val wordPart = question.sentenceHtml
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
            ) {
                CloseButton(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 4.dp),
                    onClick = listener::onBack,
                )

                // The counter is 1-based: index 0 of 10 units reads "1/10".
                Text(
                    text = "${currentIndex + 1}/${questionUnitUiStates.size}",
                    modifier = Modifier.align(Alignment.Center),
                    color = TextPrimary,
                    fontSize = 16.sp,
                )

                Row(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_timer),
                        contentDescription = null,
                    )

                    Text(
                        text = timerUiState.formattedTime,
                        color = TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )

                    Spacer(modifier = Modifier.size(4.dp))

                    SettingButton(listener::onClickSetting)
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                Spacer(modifier = Modifier.size(16.dp))

                // onLoad reaches onPageFinished, which starts the timer only while the state is
                // loading, so a reload of the same HTML after loading has ended does not start it
                // again.
                HtmlView(
                    html = wordPart,
                    onLoad = listener::onPageFinished,
                )

                Box(modifier = Modifier.fillMaxWidth()) {
                    // While loading, the choices are replaced by a spinner, but the HtmlView stays
                    // composed so its onLoad can still end the loading.
                    if (uiState.isLoading) {
                        Box(contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = Accent)
                        }
                    } else {
                        // The callbacks map as follows: filling a blank moves a word, removing one
                        // clears it, filling from a removed answer selects, a swap swaps, a move
                        // to a different space reorders, a move within one space places at the
                        // target, and a tap adds the word to the answer.
                        WordOrderChoice(
                            choicesWordLists = question.choices,
                            answerWords = question.selectedChoices,
                            isShowResult = uiState.shouldShowAnswerIcon,
                            onFillAnswerBlank = { selectedWord, choicesWord ->
                                listener.onMoveWord(selectedWord, choicesWord)
                            },
                            removeAnswer = { choicesWord -> listener.onRemoveWord(choicesWord) },
                            onFillAnswerBlankByRemoveAnswer = { selectedWord ->
                                listener.onSelectWord(selectedWord)
                            },
                            onSwap = { selectedWord, choicesWord ->
                                listener.onSwapWords(selectedWord, choicesWord)
                            },
                            onMoveToDifferentSpace = { dragWord, targetWord, isMainArea ->
                                listener.onFinishWord(dragWord, targetWord, isMainArea)
                            },
                            onMoveToOneSpace = { dragWord, targetWord, isMainArea ->
                                listener.onPlaceWord(dragWord, targetWord, isMainArea)
                            },
                            affectToFillAnswerBank = { dragWord ->
                                listener.onTapWord(dragWord)
                            }
                        )
                    }
                }

                Spacer(modifier = Modifier.size(96.dp))
            }
        }

        // The white overlay covers the whole quiz, header included, while loading, yet leaves the
        // HtmlView underneath composed.
        if (uiState.isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Accent)
            }
        }

        uiState.currentQuestionUnitUiState?.r4TestResultType?.run {
            // The answer image covers the screen only while the answer mark is to be shown.
            if (isAnswered && uiState.shouldShowAnswerIcon) {
                // Drawn after the content and the loading overlay, so the mark sits on top of
                // both, inset 80 dp on each side.
                Image(
                    painter = painterResource(id = imageResId),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 80.dp, end = 80.dp),
                )
            }
        }

        // The dialog shows only for an answered unit while the first-time choice is pending;
        // dismissing it passes the current setting, so the mode stays as it was.
        uiState.currentQuestionUnitUiState?.r4TestResultType?.also { answer ->
            if (answer.isAnswered && uiState.showInitialExplainDialog) {
                MistakeOptionsDialog(
                    onDismiss = {
                        listener.onChangeExplanationDisplayMode(uiState.currentAutoShowDescriptionSetting)
                    },
                    onSelectAll = {
                        listener.onChangeExplanationDisplayMode(DialogType.ALL)
                    },
                    onSelectOnlyMistake = {
                        listener.onChangeExplanationDisplayMode(DialogType.ONLY_MISTAKE)
                    },
                    onSelectNotShow = {
                        listener.onChangeExplanationDisplayMode(DialogType.NOT_SHOW)
                    }
                )
            }
        }
    }
}

/**
 * The skip control is always enabled and passes true; the Answer button is enabled and drawn in
 * the primary colour only when isShowResult is true, and otherwise shows the disabled colour and
 * ignores taps.
 */
@Composable
private fun AnswerButton(isShowResult: Boolean, listener: AnswerEventListener) {
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        Spacer(modifier = Modifier.size(16.dp))
        SkipButton(
            modifier = Modifier.wrapContentSize(),
            onClick = { listener.onClickAnswer(true) },
        )
        TextButton(
            onClick = listener::onClickAnswer,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp),
            enabled = isShowResult,
            colors = ButtonDefaults.textButtonColors(
                backgroundColor = if (isShowResult) ButtonPrimary else ButtonDisabled
            ),
        ) {
            Text(text = stringResource(id = R.string.answer))
        }
    }
}
