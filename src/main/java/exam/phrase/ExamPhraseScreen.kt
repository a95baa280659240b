/*
 * Builds the phrase test screen in Jetpack Compose and wires its UI events to four activity-scoped
 * view models. ExamPhraseScreen layers a modal bottom sheet, which holds either the test settings
 * or the explanation, over a BottomSheetScaffold whose sheet holds the answer choices and whose
 * body, PhraseTestContent, shows the question HTML, the page counter and the timer. Choice taps,
 * explanation and next buttons, and the auto-show setting dialog all go through one local listener
 * object, which feeds studied records to the explanation and result view models before it
 * navigates to the result route. Back presses, lifecycle stops and resumes, and the modal sheet's
 * visibility each pause the timer or ask for pause confirmation.
 */
package exam.phrase

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import dialog.AutoShowDescriptionDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.mikan.mikanandroid.ui.exam.ExamScreenType
import link.prirovex.mikanandroid.ui.toeic.AnswerActions
import link.prirovex.mikanandroid.ui.toeic.HtmlView as HtmlText
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import app.ixsanex.log.ExplanationDisplayMode as AutoShowDescriptionSetting
import prirovex.ui.testsetting.TestSettingSheet
import prirovex.ui.testsetting.TestSettingSheetViewModel
import app.ixsanex.timer.RecommendTimerUiState
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent

private fun resumeTimerAction(examPhraseViewModel: ExamPhraseViewModel) {
    examPhraseViewModel.onTimerFinished()
}

private fun pauseTimerAction(examPhraseViewModel: ExamPhraseViewModel) {
    examPhraseViewModel.onCloseClicked()
}

private fun onLifecycleEvent(
    examPhraseViewModel: ExamPhraseViewModel,
    handlePauseConfirmation: (onResume: () -> Unit, onPause: () -> Unit) -> Unit,
    explanationSheetViewModel: ExamPhraseTestResultExplanationSheetViewModel,
    event: Lifecycle.Event,
) {
    // Only ON_STOP and ON_RESUME are handled, and every other event is ignored.
    when (event) {
        // On stop this closes the explanation log, pauses the timer and marks the view model as
        // processing, so the next resume can ask about pausing.
        Lifecycle.Event.ON_STOP -> {
            explanationSheetViewModel.sendLogClose()
            examPhraseViewModel.pauseTimer()
            examPhraseViewModel.startProcessing()
        }
        Lifecycle.Event.ON_RESUME -> {
            // Android also sends ON_RESUME on first start, so the confirmation is shown only when
            // isProcessing() reports true, which the stop branch asks for through
            // startProcessing(). stopProcessing() runs before the dialog is requested.
            if (examPhraseViewModel.isProcessing()) {
                examPhraseViewModel.stopProcessing()
                handlePauseConfirmation(
                    { resumeOnConfirm(examPhraseViewModel) },
                    { pauseOnConfirm(examPhraseViewModel) },
                )
            } else {
                // Without a pending stop, resuming makes the same call as the confirmed-resume
                // action.
                examPhraseViewModel.onTimerFinished()
            }
        }
        else -> {}
    }
}

private fun resumeOnConfirm(examPhraseViewModel: ExamPhraseViewModel) {
    examPhraseViewModel.onTimerFinished()
}

private fun pauseOnConfirm(examPhraseViewModel: ExamPhraseViewModel) {
    examPhraseViewModel.onCloseClicked()
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ExamPhraseScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
    handlePauseConfirmation: (onResume: () -> Unit, onPause: () -> Unit) -> Unit,
) {
    // If the context is not an AppCompatActivity, the function returns and nothing is drawn.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Each view model is scoped to the activity, not the navigation entry, so the same instances
    // outlive navigation to the result route and carry the test result there.
    val examPhraseViewModel: ExamPhraseViewModel = hiltViewModel(activity)
    val examPhraseTestResultViewModel: ExamPhraseTestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: ExamPhraseTestResultExplanationSheetViewModel = hiltViewModel(activity)
    val testSettingSheetViewModel: TestSettingSheetViewModel = hiltViewModel(activity)

    val uiState = examPhraseViewModel.uiState

    // Refusing HalfExpanded and setting skipHalfExpanded leave the modal sheet only Hidden or
    // Expanded. onBackPressed relies on this when it checks for Expanded.
    val bottomState =
        rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
            skipHalfExpanded = true,
        )
    // This second, non-modal sheet holds the answer choices and starts collapsed at its peek
    // height.
    val bottomSheetScaffoldState =
        rememberBottomSheetScaffoldState(
            bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed),
        )

    val scope = rememberCoroutineScope()

    // With enabled set to true, every back press on this screen goes to onBackPressed instead of
    // the default navigation.
    BackHandler(enabled = true) {
        onBackPressed(bottomState, scope, examPhraseViewModel, handlePauseConfirmation)
    }

    // Each lifecycle event is forwarded together with the view models it needs.
    OnLifecycleEvent { event ->
        onLifecycleEvent(examPhraseViewModel, handlePauseConfirmation, explanationSheetViewModel, event)
    }

    // Pauses the test while the modal sheet is shown and resumes it once the sheet is gone.
    LaunchedEffect(bottomState) {
        // Only changes of visibility are emitted. A hidden-to-shown change pauses the timer, and a
        // shown-to-hidden change restarts it through onTimerFinished.
        snapshotFlow { bottomState.isVisible }.collectLatest { isVisible ->
            if (isVisible) {
                examPhraseViewModel.pauseTimer()
                examPhraseViewModel.clearError()
                // While the settings sheet is shown, the impression log is skipped, though the
                // timer is still paused and the error cleared.
                if (examPhraseViewModel.uiState.showInitialExplainDialog) return@collectLatest
                examPhraseViewModel.sendImpLog(true)
            } else {
                // The explanation is dismissed and logged as closed only when the explanation
                // sheet, not the settings sheet, was shown and the current question is answered.
                if (!examPhraseViewModel.uiState.showInitialExplainDialog &&
                    examPhraseViewModel.uiState.currentQuestionUnitUiState?.answerStatus?.isAnswered == true
                ) {
                    examPhraseViewModel.sendLogClose()
                    examPhraseViewModel.dismissExplainDialog()
                }
                examPhraseViewModel.onTimerFinished()
                explanationSheetViewModel.sendLogClose()
            }
        }
    }

    // Because listener is a local val with an anonymous object type, the extra funs below can be
    // called on it directly, beyond the ExamPhraseListener override.
    val listener =
        object : ExamPhraseListener {
            override fun onItemClick(
                singlePageUiState: ExamPhraseQuestionUiState,
                choice: ExamPhraseQuestionUiState.Choice,
            ) {
                // The selection is recorded first, and retainStudiedRecords then calls back with
                // onCorrect or onIncorrect.
                examPhraseViewModel.updateSelectedChoice(singlePageUiState, choice)
                // On a correct answer the explanation sheet is filled from the current records and
                // shown. On an incorrect answer the view model is asked to move on, and its
                // trailing lambda leads to the result screen.
                examPhraseViewModel.retainStudiedRecords(
                    uiState = singlePageUiState,
                    selected = choice,
                    onCorrect = {
                        explanationSheetViewModel.setup(
                            studiedRecords = examPhraseViewModel.studiedRecords,
                            questionIndex = examPhraseViewModel.uiState.currentQuestionUnitIndex,
                        )
                        examPhraseViewModel.setQuestionLoading(false)
                        scope.launch { bottomState.show() }
                    },
                    onIncorrect = {
                        examPhraseViewModel.moveToNextPage {
                            // Processing is cleared before leaving for the result route, so a
                            // later resume does not ask for pause confirmation.
                            examPhraseViewModel.stopProcessing()
                            explanationSheetViewModel.setup(
                                studiedRecords = examPhraseViewModel.studiedRecords,
                                questionIndex = examPhraseViewModel.uiState.currentQuestionUnitIndex,
                            )
                            examPhraseTestResultViewModel.updateTestResult(
                                studiedRecords = examPhraseViewModel.studiedRecords,
                                questionUnitId = uiState.currentQuestionUnitUiState?.id ?: "",
                                sessionId = examPhraseViewModel.sessionId,
                            )
                            navController.navigate(ExamScreenType.PHRASE_TEST_RESULT.routeName)
                            examPhraseViewModel.sendLogTestResult()
                        }
                    },
                )
            }

            // A null setting, sent by the dialog's first button, is not saved to the settings view
            // model but is still passed to selectAutoShowDescription.
            fun onAutoShowDescriptionSettingSelected(autoShowDescriptionSetting: AutoShowDescriptionSetting?) {
                if (autoShowDescriptionSetting != null) {
                    testSettingSheetViewModel.saveAutoShowDescription(autoShowDescriptionSetting)
                }
                examPhraseViewModel.selectAutoShowDescription(autoShowDescriptionSetting) {
                    // This runs the same result-screen sequence as onNextButtonClicked, but after
                    // the setting has been applied.
                    examPhraseViewModel.moveToNextPage {
                        explanationSheetViewModel.setup(
                            studiedRecords = examPhraseViewModel.studiedRecords,
                            questionIndex = examPhraseViewModel.uiState.currentQuestionUnitIndex,
                        )
                        examPhraseTestResultViewModel.updateTestResult(
                            studiedRecords = examPhraseViewModel.studiedRecords,
                            questionUnitId = uiState.currentQuestionUnitUiState?.id ?: "",
                            sessionId = examPhraseViewModel.sessionId,
                        )
                        navController.navigate(ExamScreenType.PHRASE_TEST_RESULT.routeName)
                        examPhraseViewModel.sendLogTestResult()
                    }
                }
            }

            // This does the same as the correct-answer path, so the explanation can be opened on
            // demand after any answer.
            fun onExplanationButtonClicked() {
                explanationSheetViewModel.setup(
                    studiedRecords = examPhraseViewModel.studiedRecords,
                    questionIndex = examPhraseViewModel.uiState.currentQuestionUnitIndex,
                )
                examPhraseViewModel.setQuestionLoading(false)
                scope.launch { bottomState.show() }
            }

            // The "next" log is sent before moving, and then moveToNextPage's trailing lambda
            // fills the explanation and result view models and navigates to the result route.
            fun onNextButtonClicked() {
                examPhraseViewModel.sendLogNext()
                examPhraseViewModel.moveToNextPage {
                    explanationSheetViewModel.setup(
                        studiedRecords = examPhraseViewModel.studiedRecords,
                        questionIndex = examPhraseViewModel.uiState.currentQuestionUnitIndex,
                    )
                    examPhraseTestResultViewModel.updateTestResult(
                        studiedRecords = examPhraseViewModel.studiedRecords,
                        questionUnitId = examPhraseViewModel.uiState.currentQuestionUnitUiState?.id ?: "",
                        sessionId = examPhraseViewModel.sessionId,
                    )
                    navController.navigate(ExamScreenType.PHRASE_TEST_RESULT.routeName)
                    examPhraseViewModel.sendLogTestResult()
                }
            }

            // HtmlText calls this when the question page has finished loading, which triggers the
            // initial load in the view model.
            fun onPageFinished() {
                examPhraseViewModel.startInitialLoad()
            }
        }

    ModalBottomSheetLayout(
        sheetContent = {
            if (examPhraseViewModel.uiState.showInitialExplainDialog) {
                // The close callback hides the sheet, which through the visibility collector
                // restarts the timer. The change callback only updates the view model's setting.
                TestSettingSheet(
                    bookName,
                    chapterName,
                    examPhraseViewModel.uiState.currentQuestionUnitUiState?.id ?: "",
                    examPhraseViewModel.uiState.currentAutoShowDescriptionSetting,
                    { scope.launch { bottomState.hide() } },
                    { examPhraseViewModel.updateAutoShowDescriptionSetting(it) },
                )
            } else {
                examPhraseScreen(bookName, chapterName)
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // Reveals the choices sheet shortly after the screen opens.
        LaunchedEffect(Unit) {
            // LaunchedEffect(Unit) runs this once when it enters composition, expanding the
            // choices sheet one second later.
            delay(1000L)
            bottomSheetScaffoldState.bottomSheetState.expand()
        }
        val questions = uiState.currentQuestionUnitUiState?.questions
        // With no questions, the peek height is 0, so the choices sheet is fully hidden while
        // collapsed.
        val sheetPeekHeight = if (!questions.isNullOrEmpty()) 80.dp else 0.dp
        BottomSheetScaffold(
            sheetContent = {
                Box(
                    modifier = Modifier.heightIn(max = (LocalConfiguration.current.screenHeightDp / 2).dp),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    ExamPhraseScreen(uiState, listener)
                    val isAnswerActionsVisible =
                        remember(uiState) {
                            // Because && binds tighter than ||, this means answered and (previous
                            // setting not NOT_SHOW, or setting changed). For example, answered
                            // with previous NOT_SHOW and current ALL gives true, and answered with
                            // both NOT_SHOW gives false.
                            uiState.isCurrentQuestionAnswered &&
                                uiState.beforeAutoShowDescriptionSetting != AutoShowDescriptionSetting.NOT_SHOW ||
                                uiState.isCurrentQuestionAnswered &&
                                uiState.beforeAutoShowDescriptionSetting != uiState.currentAutoShowDescriptionSetting
                        }
                    if (isAnswerActionsVisible) {
                        // The last argument is true on the final unit, for example index 4 of five
                        // units, where lastIndex is 4.
                        AnswerActions(
                            Modifier.fillMaxWidth(),
                            { listener.onExplanationButtonClicked() },
                            { listener.onNextButtonClicked() },
                            uiState.questionUnitUiStates.lastIndex == uiState.currentQuestionUnitIndex,
                        )
                    }
                }
            },
            scaffoldState = bottomSheetScaffoldState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            sheetPeekHeight = sheetPeekHeight,
        ) {
            // The back callback repeats the non-sheet branch of onBackPressed. The settings
            // callback marks the question as loading before it opens the modal sheet.
            PhraseTestContent(
                uiState,
                examPhraseViewModel.timerUiState,
                bottomSheetScaffoldState.bottomSheetState,
                onClickBack = {
                    examPhraseViewModel.pauseTimer()
                    handlePauseConfirmation(
                        { examPhraseViewModel.onTimerFinished() },
                        { examPhraseViewModel.onCloseClicked() },
                    )
                },
                onClickSetting = {
                    examPhraseViewModel.onSettingClicked()
                    examPhraseViewModel.setQuestionLoading(true)
                    scope.launch { bottomState.show() }
                },
                onPageFinished = listener::onPageFinished,
            )
        }
    }

    val currentQuestion = uiState.currentQuestionUnitUiState
    // This is emitted after the sheet layout and fills the screen, with 80 dp of padding on each
    // side.
    if (currentQuestion != null && currentQuestion.answerStatus.isAnswered && uiState.shouldShowAnswerIcon) {
        Image(
            painter = painterResource(id = currentQuestion.answerStatus.imageResId),
            contentDescription = null,
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(start = 80.dp, end = 80.dp),
        )
    }

    // The setting dialog appears for an answered question only while the explain block is due and
    // has not been closed before. Each button passes its setting, or null for the first one.
    if (uiState.currentQuestionUnitUiState?.answerStatus?.isAnswered == true &&
        uiState.shouldShowExplainBlock &&
        !uiState.isAlreadyClosedExplainFirst
    ) {
        AutoShowDescriptionDialog(
            { listener.onAutoShowDescriptionSettingSelected(null) },
            { listener.onAutoShowDescriptionSettingSelected(AutoShowDescriptionSetting.ALL) },
            { listener.onAutoShowDescriptionSettingSelected(AutoShowDescriptionSetting.ONLY_MISTAKE) },
            { listener.onAutoShowDescriptionSettingSelected(AutoShowDescriptionSetting.NOT_SHOW) },
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PhraseTestContent(
    uiState: ExamPhraseUiState,
    timerUiState: RecommendTimerUiState,
    bottomSheetState: BottomSheetState,
    onClickBack: () -> Unit,
    onClickSetting: () -> Unit,
    onPageFinished: () -> Unit,
) {
    val choices = uiState.questionUnitUiStates

    // Until the question units arrive, only a centered spinner is shown, and nothing below runs.
    if (choices.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator(color = AppTheme.colors.accent)
        }
        return
    }
    val currentPage = uiState.currentQuestionUnitIndex
    // This assumes currentQuestionUnitIndex lies within questionUnitUiStates and that the current
    // unit has at least one question, because only the first question's English HTML is shown.
    val html = choices[currentPage].questions[0].sentenceHtmlEn

    Surface(color = AppTheme.colors.background) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
            ) {
                ToeicCloseButton(
                    Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 4.dp),
                    onClickBack,
                )
                Text(
                    text = "${currentPage + 1}/${choices.size}",
                    modifier = Modifier.align(Alignment.Center),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 16.sp,
                )
                Row(
                    modifier =
                        Modifier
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
                        color = AppTheme.colors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    SettingButton(onClickSetting)
                }
            }
            val scrollState = rememberScrollState(0)
            // Keeps the end of the question clear of the bottom sheet.
            val bottomPadding =
                if (bottomSheetState.isExpanded) LocalConfiguration.current.screenHeightDp / 2 else 80
            Box {
                HtmlText(
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = bottomPadding.dp)
                        .verticalScroll(scrollState),
                    html,
                    onPageFinished,
                )
                // While loading, a white half-screen box with a spinner covers the top of the HTML
                // inside the same Box.
                if (uiState.isLoading) {
                    val loadingHeight = LocalConfiguration.current.screenHeightDp / 2
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(loadingHeight.dp)
                                .background(Color.White),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(color = AppTheme.colors.accent)
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
private fun onBackPressed(
    bottomState: ModalBottomSheetState,
    scope: CoroutineScope,
    examPhraseViewModel: ExamPhraseViewModel,
    handlePauseConfirmation: (onResume: () -> Unit, onPause: () -> Unit) -> Unit,
) {
    // An expanded modal sheet is only hidden. Otherwise the timer is paused, and the caller's
    // confirmation decides between the resume and close actions.
    if (bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch { bottomState.hide() }
    } else {
        examPhraseViewModel.pauseTimer()
        handlePauseConfirmation(
            { resumeTimerAction(examPhraseViewModel) },
            { pauseTimerAction(examPhraseViewModel) },
        )
    }
}
