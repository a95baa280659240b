/*
 * Runs a TOEIC part 5 quiz screen: it shows the current question's HTML sentence, a counter, a
 * timer and the choices, plus a modal sheet that holds either test settings or an answer
 * explanation. The screen composable gets three activity-scoped view models, builds a QuizListener
 * that routes user actions into them, and passes state and listener to the content composable.
 * Sheet visibility drives the view model's lifecycle: showing any sheet calls onStop, and hiding
 * it calls onStart again. Advancing past a question hands a callback to moveToNextPage that loads
 * records, verifies answers, navigates to the result route and then resets questions, in that
 * order.
 */
package personalize.toeic.part5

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
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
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
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.toeic.AnswerActions
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
import prirovex.ui.testsetting.TestSettingSheet
import explanationsetting.ExplanationDisplayDialog as MistakeOptionsDialog
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.timer.RecommendTimerUiState
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent

/**
 * TOEICパート別問題 PersonalizeToeicPart5Screen
 */
@Composable
@ExperimentalMaterialApi
internal fun PersonalizeToeicPart5Screen(
    navController: NavController,
) {
    // Without an AppCompatActivity context the composable emits nothing; the activity is needed
    // both as the view model store owner and for finish() in onClickBack.
    val activity = LocalContext.current as? AppCompatActivity ?: return

    // Using the activity as the store owner means any composable in this activity asking for these
    // types with the same owner gets the same instances, so their state outlives navigation to the
    // result route.
    val toeicPart5ViewModel = hiltViewModel<PersonalizeToeicPart5ViewModel>(viewModelStoreOwner = activity)
    val toeicPart5TestResultViewModel = hiltViewModel<PersonalizeToeicPart5TestResultViewModel>(viewModelStoreOwner = activity)
    val explanationSheetViewModel = hiltViewModel<PersonalizeToeicPart5TestResultExplanationSheetViewModel>(viewModelStoreOwner = activity)

    val uiState = toeicPart5ViewModel.uiState

    // confirmValueChange rejects HalfExpanded and skipHalfExpanded is set, so the sheet only moves
    // between Hidden and Expanded.
    val bottomState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true
    )
    val scope = rememberCoroutineScope()
    // The handler is enabled only while the sheet is fully expanded, so back closes the sheet
    // first; otherwise back falls through to the default handling.
    BackHandler(enabled = bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch {
            bottomState.hide()
        }
    }

    // onStart runs on ON_RESUME while onStop runs on ON_STOP, so a pause without a stop leaves the
    // view model running; every other event is ignored.
    OnLifecycleEvent { event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> toeicPart5ViewModel.onStart()
            Lifecycle.Event.ON_STOP -> toeicPart5ViewModel.onStop()
            else -> Unit
        }
    }
    // snapshotFlow turns the sheet's isVisible into a flow, and collectLatest cancels an
    // unfinished handler if visibility flips again before it completes; the effect restarts only
    // if the sheet state instance changes.
    LaunchedEffect(bottomState) {
        snapshotFlow { bottomState.isVisible }.collectLatest { isVisible ->
            if (isVisible) { // シート表示
                // Opening either sheet stops the view model and clears its error before the
                // sheet-specific work below.
                toeicPart5ViewModel.onStop()
                toeicPart5ViewModel.clearError()

                // The impression log is sent only for the explanation sheet, i.e. when the
                // settings flag is false; it uses the first question of the current unit, and a
                // null unit yields empty ids through orEmpty.
                if (toeicPart5ViewModel.uiState.shouldShowSettingBottomSheet.not()) {
                    val info = toeicPart5ViewModel.uiState.currentQuestionUnitUiState
                    explanationSheetViewModel.sendImpLog(
                        questionId = info?.questions?.get(0)?.questionId.orEmpty(),
                        questionUnitId = info?.id.orEmpty(),
                        answerResult = true,
                        sessionId = toeicPart5ViewModel.getSessionId()
                    )
                }
            } else { // 閉じる
                // Closing the explanation sheet after an answered question turns loading on, which
                // covers the HTML with the gray overlay; onStart is called whichever sheet was
                // closed.
                if (toeicPart5ViewModel.uiState.shouldShowSettingBottomSheet.not()
                    && toeicPart5ViewModel.uiState.currentQuestionUnitUiState?.answerResult?.isAnswered == true
                ) {
                    toeicPart5ViewModel.setLoading(true)
                }
                toeicPart5ViewModel.onStart()
            }
        }
    }

    // Each callback maps a UI event to view model calls; scope is used because show and hide are
    // suspending sheet operations.
    val listener = object : QuizListener {
        override fun onClickBack() {
            activity.finish()
        }

        override fun onClickSetting() {
            // Loading is turned on before the sheet opens; which sheet appears depends on
            // shouldShowSettingBottomSheet, which this callback does not set itself.
            toeicPart5ViewModel.setLoading(true)
            scope.launch {
                bottomState.show()
            }
        }

        // The chosen display mode from the initial dialog is saved; dismissing the dialog passes
        // null.
        override fun onError(type: ExplanationDisplayMode?) {
            toeicPart5ViewModel.saveAutoShowDescription(type)
        }

        // The timer is started from HtmlView's page-finished callback rather than when this
        // composable is first shown.
        override fun onPageFinished() {
            toeicPart5ViewModel.startTimer()
        }

        // Records are loaded for the current index before the sheet opens, so the explanation
        // matches the question on screen; loading is cleared so no overlay remains underneath.
        override fun onExplanationButtonClicked() {
            explanationSheetViewModel.loadStudiedRecords(
                studiedRecords = toeicPart5ViewModel.studiedRecords,
                selectedIndex = toeicPart5ViewModel.uiState.currentQuestionUnitIndex
            )
            toeicPart5ViewModel.setLoading(false)
            scope.launch { bottomState.show() }
        }

        override fun onSubmit() {
            // The lambda is passed to moveToNextPage; resetQuestions runs only after the studied
            // records and the current unit id (empty string when null) have been handed to
            // verifyAnswers and navigation has started.
            toeicPart5ViewModel.moveToNextPage {
                explanationSheetViewModel.loadStudiedRecords(
                    studiedRecords = toeicPart5ViewModel.studiedRecords,
                    selectedIndex = toeicPart5ViewModel.uiState.currentQuestionUnitIndex
                )
                toeicPart5TestResultViewModel.verifyAnswers(
                    studiedRecords = toeicPart5ViewModel.studiedRecords,
                    questionUnitId = toeicPart5ViewModel.uiState.currentQuestionUnitUiState?.id ?: "",
                    sessionId = toeicPart5ViewModel.getSessionId()
                )
                navController.navigate(ToeicPart.PART_5_TEST_RESULT.routeName)
                toeicPart5ViewModel.resetQuestions()
            }
        }

        override fun onClickChoice(
            singlePageUiState: ToeicPart5Question,
            choice: PersonalizeToeicPart5QuestionUiState.Choice,
        ) {
            // selectChoice receives two callbacks: callBack opens the explanation sheet for the
            // current index, and onNext advances the same way as onSubmit; the view model decides
            // which one runs.
            toeicPart5ViewModel.selectChoice(
                singlePageUiState = singlePageUiState,
                choice = choice,
                callBack = {
                    explanationSheetViewModel.loadStudiedRecords(
                        studiedRecords = toeicPart5ViewModel.studiedRecords,
                        selectedIndex = toeicPart5ViewModel.uiState.currentQuestionUnitIndex
                    )
                    toeicPart5ViewModel.setLoading(false)
                    scope.launch { bottomState.show() }
                },
                onNext = {
                    toeicPart5ViewModel.moveToNextPage {
                        explanationSheetViewModel.loadStudiedRecords(
                            studiedRecords = toeicPart5ViewModel.studiedRecords,
                            selectedIndex = toeicPart5ViewModel.uiState.currentQuestionUnitIndex
                        )
                        toeicPart5TestResultViewModel.verifyAnswers(
                            studiedRecords = toeicPart5ViewModel.studiedRecords,
                            questionUnitId = uiState.currentQuestionUnitUiState?.id ?: "",
                            sessionId = toeicPart5ViewModel.getSessionId()
                        )
                        navController.navigate(ToeicPart.PART_5_TEST_RESULT.routeName)
                        toeicPart5ViewModel.resetQuestions()
                    }
                }
            )
        }
    }

    // The sheet body is chosen from the settings flag at composition time, so the same sheet state
    // shows settings or the result detail.
    ModalBottomSheetLayout(
        sheetContent = {
            if (toeicPart5ViewModel.uiState.shouldShowSettingBottomSheet) {
                // An empty id is passed when there is no current unit; the close button hides the
                // sheet, which triggers the closing branch of the visibility collector above.
                TestSettingSheet(
                    questionUnitOrDisplayId = toeicPart5ViewModel.uiState.currentQuestionUnitUiState?.id ?: "",
                    currentAutoShowDescriptionSetting = toeicPart5ViewModel.uiState.currentAutoShowDescriptionSetting,
                    onCloseButtonClick = { scope.launch { bottomState.hide() } },
                    onClickExplainCallBack = { toeicPart5ViewModel.setAutoShowDescription(it) }
                )
            } else {
                ResultDetailSheet()
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        content = {
            PersonalizeToeicPart5Content(
                uiState = uiState,
                timerUiState = toeicPart5ViewModel.timerState,
                listener = listener,
            )
        }
    )
}

/**
 * Draws the quiz body: a half-height persistent sheet with the choices and answer actions over a
 * header, the HTML sentence and a loading overlay, followed by the answer-result image and the
 * initial explanation dialog.
 */
@ExperimentalMaterialApi
@Composable
internal fun PersonalizeToeicPart5Content(
    uiState: PersonalizeToeicPart5UiState,
    timerUiState: RecommendTimerUiState,
    listener: QuizListener,
) {
    // The early return keeps the indexing below from running on an empty list.
    if (uiState.questionUnitUiStates.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
            content = {
                CircularProgressIndicator(color = AppTheme.colors.primary)
            }
        )
        return
    }

    // The index is used directly on questionUnitUiStates, so it must be in range, and each unit
    // must hold at least one question for questions[0].
    val currentQuestionUnitIndex = uiState.currentQuestionUnitIndex
    val headerTitle = uiState.questionUnitUiStates[currentQuestionUnitIndex].questions[0].displayId
    // This inner non-modal sheet starts expanded and is separate from the modal sheet state in the
    // screen composable.
    val bottomState = rememberBottomSheetState(initialValue = BottomSheetValue.Expanded)
    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = bottomState)

    BottomSheetScaffold(
        sheetContent = {
            Box(
                modifier = Modifier.heightIn(max = (LocalConfiguration.current.screenHeightDp / 2).dp),
                contentAlignment = Alignment.BottomCenter,
            ) {
                showQuestionScreen(uiState, listener)
                // Recomputed only when a new uiState instance arrives; && binds tighter than ||,
                // so actions show once answered if the setting is not NOT_SHOW or differs from the
                // previous setting. For example, NOT_SHOW now with ALL before shows them, while
                // NOT_SHOW both times hides them.
                val showAnswerActions = remember(uiState) {
                    uiState.isAnswered && uiState.currentAutoShowDescriptionSetting != ExplanationDisplayMode.NOT_SHOW ||
                        uiState.isAnswered && uiState.currentAutoShowDescriptionSetting != uiState.beforeAutoShowDescriptionSetting
                }
                if (showAnswerActions) {
                    // The last argument is true on the final unit; with 10 units it is true only
                    // at index 9.
                    AnswerActions(
                        Modifier.fillMaxWidth(),
                        { listener.onExplanationButtonClicked() },
                        { listener.onSubmit() },
                        uiState.questionUnitUiStates.lastIndex == uiState.currentQuestionUnitIndex,
                    )
                }
            }
        },
        scaffoldState = bottomSheetScaffoldState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        content = {
            Surface(color = AppTheme.colors.background) {
                Column(modifier = Modifier.fillMaxSize()) {
                    Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                        CloseButton(
                            Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
                            listener::onClickBack,
                        )
                        // The counter is 1-based: index 0 of 5 units shows 1/5.
                        Text(
                            text = "${currentQuestionUnitIndex + 1}/${uiState.questionUnitUiStates.size}",
                            modifier = Modifier.align(Alignment.Center),
                            color = AppTheme.colors.textPrimary,
                            fontSize = 16.sp,
                        )
                        Row(
                            modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Image(painter = painterResource(R.drawable.ic_timer), contentDescription = null)
                            Text(
                                text = timerUiState.formattedTime,
                                color = AppTheme.colors.textPrimary,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Black,
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            SettingButton(listener::onClickSetting)
                        }
                    }
                    val scrollState = rememberScrollState(0)
                    Box {
                        HtmlView(
                            Modifier.fillMaxWidth().verticalScroll(scrollState),
                            uiState.questionUnitUiStates[currentQuestionUnitIndex].questions[0].sentenceHtmlEn,
                            listener::onPageFinished,
                        )
                        // Declared after HtmlView inside the same Box, so this gray
                        // half-screen-height box draws over the sentence while loading.
                        if (uiState.isLoading) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height((LocalConfiguration.current.screenHeightDp / 2).dp)
                                    .background(Color.LightGray),
                                contentAlignment = Alignment.Center,
                            ) {
                                CircularProgressIndicator(color = AppTheme.colors.primary)
                            }
                        }
                    }
                }
            }
        }
    )

    // Drawn after the scaffold so the answer-result image appears over it, inset 80dp on each
    // side.
    val info = uiState.currentQuestionUnitUiState
    if (info != null && info.answerResult.isAnswered && uiState.shouldShowAnswerIcon) {
        Image(
            painter = painterResource(info.answerResult.imageResId),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().padding(start = 80.dp, end = 80.dp),
        )
    }
    // The dialog appears only after the current unit is answered and the flag is set; each option
    // forwards its mode to onError, which saves it through the view model.
    if (uiState.currentQuestionUnitUiState?.answerResult?.isAnswered == true &&
        uiState.showInitialExplainDialog
    ) {
        MistakeOptionsDialog(
            onDismiss = { listener.onError(null) },
            onClickAll = {
                listener.onError(ExplanationDisplayMode.ALL)
            },
            onClickOnlyMistake = {
                listener.onError(ExplanationDisplayMode.ONLY_MISTAKE)
            },
            onClickNotShow = {
                listener.onError(ExplanationDisplayMode.NOT_SHOW)
            },
        )
    }
}
