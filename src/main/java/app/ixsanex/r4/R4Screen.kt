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
import app.common.OnLifecycleEvent
import app.common.SkipButton
import app.compose.theme.Accent
import app.compose.theme.BorderGray
import app.compose.theme.ButtonDisabled
import app.compose.theme.ButtonPrimary
import app.compose.theme.TextPrimary
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes as IxsanexRoute
import app.mistake.DialogType
import app.dialog2.MistakeOptionsDialog
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.timer.RecommendTimerUiState
import app.toeic.CloseButton
import app.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import app.wordorder.ChoiceWord
import app.wordorder.WordOrderChoice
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
    // The view models are scoped to the activity so the result screen reached by navigate shares
    // the same instances; outside an AppCompatActivity nothing is drawn.
    val context = LocalContext.current as? AppCompatActivity ?: return
    val r4ViewModel: QuizViewModel = hiltViewModel(context)
    val r4TestResultViewModel: TestResultViewModel = hiltViewModel(context)
    val explanationSheetViewModel: ExplanationSheetViewModel = hiltViewModel(context)
    val uiState = r4ViewModel.getUiState()
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    val coroutineScope = rememberCoroutineScope()

    // Used when an answer is wrong: the explanation and result data are loaded from all answers
    // before navigating, so the result screen opens with them filled in.
    fun openResultOnAnswer() {
        explanationSheetViewModel.loadExplanationSheet(
            answers = r4ViewModel.getAllAnswers(),
            currentIndex = r4ViewModel.getUiState().getCurrentQuestionUnitIndex(),
        )
        r4TestResultViewModel.addQuestions(
            questions = r4ViewModel.getAllAnswers(),
            title = uiState.getCurrentQuestion()?.getTitle() ?: "",
            classes = r4ViewModel.getClasses()
        )
        navController.navigate(IxsanexRoute.R4_TEST_RESULT.routeName)
        // The dialog is removed after navigating, so it does not reappear when this screen is
        // returned to.
        r4ViewModel.removeDialog()
    }

    fun openResultScreen() {
        explanationSheetViewModel.loadExplanationSheet(
            answers = r4ViewModel.getAllAnswers(),
            currentIndex = r4ViewModel.getUiState().getCurrentQuestionUnitIndex(),
        )
        r4TestResultViewModel.addQuestions(
            questions = r4ViewModel.getAllAnswers(),
            title = r4ViewModel.getUiState().getCurrentQuestion()?.getTitle() ?: "",
            classes = r4ViewModel.getClasses()
        )
        navController.navigate(IxsanexRoute.R4_TEST_RESULT.routeName)
        r4ViewModel.removeDialog()
    }

    // Used when an answer is right: the explanation sheet opens instead of the result screen.
    fun onAnswerSheetOpened() {
        explanationSheetViewModel.loadExplanationSheet(
            answers = r4ViewModel.getAllAnswers(),
            currentIndex = r4ViewModel.getUiState().getCurrentQuestionUnitIndex(),
        )
        // The flag is set false before show(), so the visibility collector treats this opening as
        // an explanation, not settings.
        r4ViewModel.showTestSettingsBottomSheet(false)
        coroutineScope.launch {
            bottomSheetState.show()
        }
    }

    val answerEventListener = object : AnswerEventListener {
        override fun onClickAnswer(doNext: Boolean) {
            // doNext is passed as update; the skip button passes true.
            r4ViewModel.checkAnswer(
                update = doNext,
                answerTrueAction = ::onAnswerSheetOpened,
                answerFalseAction = { r4ViewModel.doOnTestFinished(::openResultOnAnswer) }
            )
        }

        override fun onSelectMistakeDialog(type: DialogType?) {
            r4ViewModel.changeDialogStatus(type)
        }

        override fun onFillAnswerBlank(selectedWord: ChoiceWord, choicesWord: ChoiceWord) {
            r4ViewModel.onSelectAnswer(selectedWord, choicesWord)
        }

        override fun onRemoveAnswer(choicesWord: ChoiceWord) {
            r4ViewModel.removeAnswer(choicesWord)
        }

        override fun onFillAnswerBlankByRemoveAnswer(selectedWord: ChoiceWord) {
            r4ViewModel.removeAnswerOnFilledAnswer(selectedWord)
        }

        override fun onSwap(selectedWord: ChoiceWord, choicesWord: ChoiceWord) {
            r4ViewModel.onSwap(selectedWord, choicesWord)
        }

        override fun onMoveToOneSpace(dragWord: ChoiceWord, targetWord: ChoiceWord, isMainArea: Boolean) {
            r4ViewModel.moveToOneSpace(dragWord, targetWord, isMainArea)
        }

        override fun onMoveToDifferentSpace(dragWord: ChoiceWord, targetWord: ChoiceWord, isMainArea: Boolean) {
            r4ViewModel.moveToDifferentSpace(dragWord, targetWord, isMainArea)
        }

        override fun onClickSetting() {
            // Settings are prepared and the flag set true before show(), because the visibility
            // collector checks that flag as soon as the sheet becomes visible.
            r4ViewModel.setUpTestSettings()
            r4ViewModel.showTestSettingsBottomSheet(true)
            coroutineScope.launch {
                bottomSheetState.show()
            }
        }

        override fun onClickBack() {
            r4ViewModel.finishTest()
            // finishTest runs before the activity closes so the test is ended while the view model
            // is still reachable.
            context.finish()
        }

        override fun onAffectToFillAnswerBlank(dragWord: ChoiceWord) {
            r4ViewModel.choiceMistakeWordArea(dragWord)
        }

        override fun onPageFinished() {
            // Closes the settings sheet once the question HTML has finished loading.
            r4ViewModel.closeTestSettingsBottomSheet()
        }

        fun onExplanationButtonClicked() {
            explanationSheetViewModel.loadExplanationSheet(
                answers = r4ViewModel.getAllAnswers(),
                currentIndex = r4ViewModel.getUiState().getCurrentQuestionUnitIndex(),
            )
            r4ViewModel.showTestSettingsBottomSheet(false)
            coroutineScope.launch {
                bottomSheetState.show()
            }
        }

        fun onNextButtonClicked() {
            // This is the uiState captured at composition, not a fresh read from the view model.
            val currentQuestionUnit = uiState.getCurrentQuestion()
            // With instant answering on, an answered question is not advanced here.
            if (currentQuestionUnit?.getUserAnswer()?.isAnswered == true && uiState.getIsAnswerInstantly()) {
                return
            }
            r4ViewModel.nextQuestion()
            // doOnTestFinished is called after nextQuestion, so the result screen opens once the
            // last question has been passed.
            r4ViewModel.doOnTestFinished(::openResultScreen)
        }
    }

    BackHandler(
        enabled = bottomSheetState.currentValue == ModalBottomSheetValue.Expanded
    ) {
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }

    OnLifecycleEvent { event ->
        when (event) {
            // The timer resumes on ON_RESUME and is paused on ON_STOP, so time spent in the
            // background is not counted.
            Lifecycle.Event.ON_RESUME -> r4ViewModel.resumeTimer()
            Lifecycle.Event.ON_STOP -> r4ViewModel.changeTimerState()
            else -> Unit
        }
    }

    // The timer is paused while the sheet is open; closing the explanation clears the answered question.
    LaunchedEffect(bottomSheetState) {
        // collectLatest cancels an unfinished handler if visibility flips again, so only the
        // newest open or close is acted on.
        snapshotFlow { bottomSheetState.isVisible }.collectLatest { isVisible ->
            if (isVisible) {
                // Opening either sheet pauses the timer; the close branch below always calls
                // resumeTimer, so every pause is matched by a resume.
                r4ViewModel.changeTimerState()
                r4ViewModel.onSheetOpened()
                // The settings sheet shares this flow with the explanation sheet; returning here
                // keeps the explanation from being set up while settings are shown.
                if (r4ViewModel.getUiState().getIsShowTestSetting()) {
                    return@collectLatest
                }
                r4ViewModel.setExplanationShowing(true)
                explanationSheetViewModel.setUpExplanation(
                    r4ViewModel.getUiState().getCurrentQuestion()?.getQuestions()?.get(0)?.getExplanation() ?: "",
                    r4ViewModel.getUiState().getCurrentQuestion()?.getTitle() ?: "",
                    true,
                    r4ViewModel.getClasses(),
                )
            } else {
                // Answer state is cleared only when an explanation sheet is closed after an
                // answer, so closing settings mid-question keeps the words the user has placed.
                if (!r4ViewModel.getUiState().getIsShowTestSetting()) {
                    val answer = r4ViewModel.getUiState().getCurrentQuestion()?.getUserAnswer()
                    if (answer != null && answer.isAnswered) {
                        // onExplanationClosed and clearAnswerState run before the explanation is
                        // cleared, so the view model's state is reset first.
                        r4ViewModel.onExplanationClosed()
                        r4ViewModel.clearAnswerState()
                        explanationSheetViewModel.clearExplanation()
                    }
                }
                r4ViewModel.resumeTimer()
            }
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            when {
                // Which sheet is drawn depends on the same flag the visibility collector checks,
                // so content and side effects stay in step.
                r4ViewModel.getUiState().getIsShowTestSetting() -> TestSettingSheet(
                    bookName,
                    chapterName,
                    r4ViewModel.getUiState().getCurrentQuestion()?.getTitle() ?: "",
                    r4ViewModel.getUiState().getTimerTime(),
                    {
                        // Only hides the sheet; the collector's close branch then resumes the
                        // timer.
                        coroutineScope.launch {
                            bottomSheetState.hide()
                        }
                    },
                    { r4ViewModel.saveMistakeSetting(it) },
                )
                else -> {
                    ExplanationSheet(
                        bookName = bookName,
                        chapterName = chapterName,
                        showTestSetting = true,
                        onClickNext = {
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                // Waits for the hide animation to settle before advancing, so the
                                // sheet's visibility collector runs its close branch, clearing the
                                // answered state and resuming the timer, before the next question
                                // loads.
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
        Box(modifier = Modifier.fillMaxSize()) {
            Column(modifier = Modifier.fillMaxSize()) {
                WordQuizScreen(
                    uiState = r4ViewModel.getUiState(),
                    timerUiState = r4ViewModel.getTimerState(),
                    listener = answerEventListener,
                )
            }
            // The bar is drawn white over the bottom of the quiz; the quiz's 96 dp bottom spacer
            // keeps content from being hidden under it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(Color.White)
            ) {
                Divider()
                Spacer(modifier = Modifier.size(16.dp))
                val question = r4ViewModel.getUiState().getCurrentQuestion()?.getQuestions()?.firstOrNull()
                // After the answer is checked, the answer button gives way to the explanation and
                // next buttons.
                if (question != null && question.isAnswerChecked()) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Spacer(modifier = Modifier.size(16.dp))
                        OutlinedButton(
                            onClick = answerEventListener::onExplanationButtonClicked,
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
                    val correctAnswers = question?.getCorrectAnswers() ?: emptyList()
                    val answerWords = question?.getAnswerWords() ?: emptyList()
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

@Composable
fun WordQuizScreen(
    uiState: UiState,
    timerUiState: RecommendTimerUiState,
    listener: AnswerEventListener,
) {
    // An empty list is treated as still loading, which also keeps the indexing below from running
    // on an empty list.
    val questionUnitUiStates = uiState.getQuestionUnitUiStates()
    if (questionUnitUiStates.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Accent)
        }
        return
    }
    val currentIndex = uiState.getCurrentQuestionUnitIndex()
    // Assumes the current index is in range and the unit has at least one question; only the first
    // question is shown.
    val question = questionUnitUiStates[currentIndex].getQuestions()[0]
    val wordPart = question.getWordPart()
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
                    onClick = listener::onClickBack,
                )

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
                        text = timerUiState.getTimerText(),
                        color = TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )

                    Spacer(modifier = Modifier.size(4.dp))

                    SettingButton(onClick = listener::onClickSetting)
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                Spacer(modifier = Modifier.size(16.dp))

                HtmlView(
                    html = wordPart,
                    onPageFinished = listener::onPageFinished,
                )

                Box(modifier = Modifier.fillMaxWidth()) {
                    // While loading, a spinner takes the place of the word choices so they are not
                    // shown for a question that is still being set up.
                    if (uiState.isLoading) {
                        Box(contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = Accent)
                        }
                    } else {
                        WordOrderChoice(
                            choicesWordLists = question.getChoiceWords(),
                            answerWords = question.getAnswerWords(),
                            isShowResult = uiState.getIsShowResult(),
                            onFillAnswerBlank = { selectedWord, choicesWord ->
                                listener.onFillAnswerBlank(selectedWord, choicesWord)
                            },
                            removeAnswer = { choicesWord -> listener.onRemoveAnswer(choicesWord) },
                            onFillAnswerBlankByRemoveAnswer = { selectedWord ->
                                listener.onFillAnswerBlankByRemoveAnswer(selectedWord)
                            },
                            onSwap = { selectedWord, choicesWord ->
                                listener.onSwap(selectedWord, choicesWord)
                            },
                            onMoveToDifferentSpace = { dragWord, targetWord, isMainArea ->
                                listener.onMoveToDifferentSpace(dragWord, targetWord, isMainArea)
                            },
                            onMoveToOneSpace = { dragWord, targetWord, isMainArea ->
                                listener.onMoveToOneSpace(dragWord, targetWord, isMainArea)
                            },
                            affectToFillAnswerBank = { dragWord ->
                                listener.onAffectToFillAnswerBlank(dragWord)
                            }
                        )
                    }
                }

                Spacer(modifier = Modifier.size(96.dp))
            }
        }

        // This full-size white overlay hides the whole question, not just the choices, until
        // loading ends.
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

        uiState.getCurrentQuestion()?.getUserAnswer()?.run {
            // The answer image covers the screen only when auto-play to the next question is on.
            if (isAnswered && uiState.getIsAutoPlayNext()) {
                Image(
                    painter = painterResource(id = imageResId),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 80.dp, end = 80.dp),
                )
            }
        }

        uiState.getCurrentQuestion()?.getUserAnswer()?.also { answer ->
            if (answer.isAnswered && uiState.getIsAnswerInstantly() && uiState.getIsShowAnswer()) {
                MistakeOptionsDialog(
                    onClose = {
                        listener.onSelectMistakeDialog(null)
                    },
                    onClickRegisterAllMistakeWord = {
                        listener.onSelectMistakeDialog(DialogType.ALL)
                    },
                    onClickRegisterOnlyIncorrectAnswerMistakeWord = {
                        listener.onSelectMistakeDialog(DialogType.ONLY_MISTAKE)
                    },
                    onClickDoNotRegisterWordToMistakeWord = {
                        listener.onSelectMistakeDialog(DialogType.NOT_SHOW)
                    }
                )
            }
        }
    }
}

@Composable
private fun AnswerButton(isShowResult: Boolean, listener: AnswerEventListener) {
    Row(
        modifier = Modifier.fillMaxWidth()
    ) {
        Spacer(modifier = Modifier.size(16.dp))
        // Skip submits with doNext true, so it goes through the same answer check as the answer
        // button.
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
