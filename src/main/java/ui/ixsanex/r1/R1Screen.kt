/*
 * Renders the R1 quiz flow. R1Screen gets three activity-scoped ViewModels, builds a QuizListener
 * over them and hosts a modal bottom sheet, with QuizContent as the page behind it. The sheet
 * shows either the test settings or the chapter result. QuizContent draws the header, timer,
 * question HTML and a persistent sheet of choices, then overlays the answer mark and the
 * explanation-mode dialog. Rendering follows R1ViewModel.uiState, and quiz-page actions go back
 * through the listener into R1ViewModel along with blocks that load explanation records, open the
 * modal sheet or navigate to the result route. The modal sheet's visibility decides when the timer
 * pauses or resumes and when impression and screen-time logs are sent.
 */
package ui.ixsanex.r1

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import dialog.AutoShowDescriptionDialog as MistakeOptionsDialog
import app.ixsanex.log.ExplanationDisplayMode
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BackgroundColor
import link.prirovex.mikanandroid.compose.theme.ProgressColor
import link.prirovex.mikanandroid.compose.theme.TextColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.toeic.AnswerActions
import link.prirovex.mikanandroid.ui.toeic.AnswerChoiceItem
import app.ixsanex.log.AnswerResult
import link.prirovex.mikanandroid.ui.toeic.HtmlView
import link.prirovex.mikanandroid.ui.toeic.SettingButton
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import prirovex.ui.testsetting.TestSettingSheet
import app.ixsanex.timer.RecommendTimerUiState
import app.ui.components.LifecycleEventEffect as OnLifecycleEvent
import ui.ixsanex.r1.IxsanexR1ViewModel as R1ViewModel
import ui.ixsanex.r1.R1QuestionUiState as Question
import ui.ixsanex.r1.R1TestResultExplanationViewModel as ExplanationSheetViewModel

/**
 * Stateless apart from the sheet and scroll state it remembers: everything shown comes from
 * uiState and timerUiState, and every tap on the page is forwarded to listener.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun QuizContent(
    uiState: R1UiState,
    timerUiState: RecommendTimerUiState,
    listener: QuizListener,
) {
    val questionUnitUiStates = uiState.questionUnitUiStates
    // Returning early here means nothing below is composed while the list is empty, so the
    // indexing a few lines down never runs against an empty list.
    if (questionUnitUiStates.isEmpty()) {
        // Loading
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = ProgressColor)
        }
        return
    }

    val pager = uiState.currentQuestionUnitIndex
    // Requires currentQuestionUnitIndex to be a valid index and the unit to hold at least one
    // question; despite its name, `choices` carries that first question's sentenceHtmlEn, which
    // HtmlView renders.
    val choices = questionUnitUiStates[pager].questions[0].sentenceHtmlEn
    // The persistent sheet starts Expanded so the choices are visible at once, and being
    // remembered it keeps the user's drags across recompositions.
    val sheetState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Expanded),
    )
    BottomSheetScaffold(
        sheetContent = {
            Box(contentAlignment = Alignment.BottomCenter) {
                ChoiceListContent(uiState, listener)
                // 解説ボタン・次へボタンを出すかどうか
                val shouldShowAnswerActions = remember(uiState) {
                    // Because && binds tighter than ||, this equals shouldShowExplainBlock &&
                    // (setting != NOT_SHOW || setting != beforeSetting); e.g. block shown, setting
                    // NOT_SHOW, before ALL gives true, while NOT_SHOW for both gives false. It is
                    // recomputed whenever a new uiState instance arrives.
                    uiState.shouldShowExplainBlock && uiState.currentAutoShowDescriptionSetting != ExplanationDisplayMode.NOT_SHOW ||
                        uiState.shouldShowExplainBlock && uiState.currentAutoShowDescriptionSetting != uiState.beforeAutoShowDescriptionSetting
                }
                if (shouldShowAnswerActions) {
                    // The last argument is true only on the final unit: with 5 units, index 4
                    // equals lastIndex 4.
                    AnswerActions(
                        Modifier.fillMaxWidth(),
                        { listener.onExplanationButtonClicked() },
                        { listener.onFinish() },
                        uiState.questionUnitUiStates.lastIndex == uiState.currentQuestionUnitIndex,
                    )
                }
            }
        },
        scaffoldState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        Surface(color = BackgroundColor) {
            Column(modifier = Modifier.fillMaxSize()) {
                // ヘッダー(閉じるボタン・進捗・タイマー・設定)
                Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                    ToeicCloseButton(
                        Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
                        listener::onClickBack,
                    )
                    // Index is zero-based, so index 2 of 10 units shows "3/10".
                    Text(
                        text = "${pager + 1}/${questionUnitUiStates.size}",
                        modifier = Modifier.align(Alignment.Center),
                        color = TextColor,
                        fontSize = 16.sp,
                    )
                    Row(
                        modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(painter = painterResource(R.drawable.ic_timer), contentDescription = null)
                        Text(
                            text = timerUiState.formattedTime,
                            color = TextColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // Leads to R1Screen's onClickSetting, which opens the modal sheet.
                        SettingButton(listener::onClickSetting)
                    }
                }
                val scrollState = rememberScrollState(0)
                Box {
                    // When the page finishes loading, R1Screen's onPageFinished restarts the
                    // timer.
                    HtmlView(
                        Modifier.fillMaxWidth().verticalScroll(scrollState),
                        choices,
                        listener::onPageFinished,
                    )
                    if (uiState.isLoading) {
                        // 読み込み中は画面の半分の高さを覆う
                        val halfScreenHeight = LocalConfiguration.current.screenHeightDp / 2
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(halfScreenHeight.dp)
                                .background(Color.White),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = ProgressColor)
                        }
                    }
                }
            }
        }
    }
    // Composed after the scaffold, with an image resource chosen by the result type; shown only
    // once the unit is answered and shouldShowAnswerIcon is set.
    val currentQuestionUnitState = uiState.currentQuestionUnitState
    if (currentQuestionUnitState != null &&
        currentQuestionUnitState.r1TestResultType.isAnswered() &&
        uiState.shouldShowAnswerIcon
    ) {
        Image(
            painter = painterResource(currentQuestionUnitState.r1TestResultType.imageResId),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().padding(top = 80.dp, bottom = 80.dp),
        )
    }

    // 解説の表示方法を選ぶダイアログ
    if (uiState.currentQuestionUnitState?.r1TestResultType?.isAnswered() == true &&
        uiState.showInitialExplainDialog
    ) {
        // The first callback passes null and the others pass a mode. R1Screen's onFinish checks
        // the same condition, so "next" does nothing while this dialog is up.
        MistakeOptionsDialog(
            { listener.onNavigate(null) },
            { listener.onNavigate(ExplanationDisplayMode.ALL) },
            { listener.onNavigate(ExplanationDisplayMode.ONLY_MISTAKE) },
            { listener.onNavigate(ExplanationDisplayMode.NOT_SHOW) },
        )
    }
}

/**
 * Owns the modal sheet state and the coroutine scope, and connects lifecycle events and sheet
 * visibility to the timer and logging in R1ViewModel and the explanation ViewModel.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun R1Screen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    val context = LocalContext.current
    // The activity is needed both as the ViewModelStoreOwner below and for finish() in
    // onClickBack; any other host renders nothing.
    if (context !is AppCompatActivity) {
        return
    }
    // Passing the activity scopes each ViewModel to it, so the same instances survive navigation
    // to R1_TEST_RESULT within this activity.
    val r1ViewModel: R1ViewModel = hiltViewModel(context)
    val r1TestResultViewModel: R1TestResultViewModel = hiltViewModel(context)
    val explanationSheetViewModel: ExplanationSheetViewModel = hiltViewModel(context)
    // This snapshot is what QuizContent and the listener capture at this composition; most
    // callbacks that run later read r1ViewModel.uiState again to get the current value.
    val uiState = r1ViewModel.uiState
    val sheetValue = ModalBottomSheetValue.Hidden
    // Refusing HalfExpanded and skipping it leaves only Hidden and Expanded; the sheet starts
    // Hidden.
    val bottomState = rememberModalBottomSheetState(
        initialValue = sheetValue,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    val scope = rememberCoroutineScope()
    // Enabled only while Expanded, so back first closes the sheet; otherwise back falls through to
    // default handling.
    BackHandler(bottomState.currentValue == ModalBottomSheetValue.Expanded) {
        scope.launch {
            bottomState.hide()
        }
    }
    OnLifecycleEvent { event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // While the sheet is visible the timer stays paused on resume; the hide branch of
                // the collector below restarts it instead.
                if (!bottomState.isVisible) r1ViewModel.startTimerIfUnanswered()
            }

            Lifecycle.Event.ON_STOP -> {
                // バックグラウンド遷移
                r1ViewModel.pauseTimer()
            }

            else -> {}
        }
    }
    // シートの開閉に合わせてタイマーと解説を更新する
    LaunchedEffect(bottomState) {
        // snapshotFlow emits the current value first, so the hidden branch runs once on entry and
        // starts the timer for an unanswered unit; collectLatest drops an unfinished block when
        // visibility changes again.
        snapshotFlow { bottomState.isVisible }.collectLatest { isVisible ->
            if (isVisible) {
                r1ViewModel.pauseTimer()
                r1ViewModel.showStartDialog()
                // The settings sheet still pauses the timer but sends no impression log.
                if (r1ViewModel.uiState.shouldShowSettingBottomSheet) {
                    return@collectLatest
                }
                // A missing unit or question falls back to empty strings for both ids.
                val questionId =
                    r1ViewModel.uiState.currentQuestionUnitState?.questions?.get(0)?.questionId ?: ""
                val testNumberText = r1ViewModel.uiState.currentQuestionUnitState?.id ?: ""
                explanationSheetViewModel.sendImpressionLog(
                    questionId,
                    testNumberText,
                    true,
                    r1ViewModel.sessionId,
                )
            } else {
                // Closing the settings sheet, or closing before an answer, skips the close-session
                // logging, but the timer restart below runs on every hide.
                if (!r1ViewModel.uiState.shouldShowSettingBottomSheet) {
                    if (r1ViewModel.uiState.currentQuestionUnitState?.r1TestResultType?.isAnswered() == true) {
                        r1ViewModel.logCloseSession()
                        r1ViewModel.clearErrorState()
                        explanationSheetViewModel.sendExplainScreenTime()
                    }
                }
                r1ViewModel.startTimerIfUnanswered()
            }
        }
    }

    // Rebuilt on each recomposition, so it captures that composition's uiState.
    val listener = object : QuizListener {
        override fun onClickBack() {
            r1ViewModel.logSessionEnd()
            // `context` is smart-cast to AppCompatActivity by the early return above, which is
            // what allows finish().
            context.finish()
        }

        override fun onClickSetting() {
            r1ViewModel.logImpExplainSetting()
            // The settings path sets loading true, while the explanation paths below set it false
            // before showing the same sheet.
            r1ViewModel.setLoading(true)
            scope.launch {
                bottomState.show()
            }
        }

        override fun onNavigate(mode: ExplanationDisplayMode?) {
            r1ViewModel.updateInitialExplainSetting(mode)
        }

        override fun onPageFinished() {
            r1ViewModel.restartTimer()
        }

        override fun onFinish() {
            if (uiState.currentQuestionUnitState?.r1TestResultType?.isAnswered() == true &&
                uiState.showInitialExplainDialog
            ) {
                return
            }
            r1ViewModel.logNext()
            // The block given to advanceToNextUnit loads records from the current index, verifies
            // studiedRecords with the unit id and sessionId, then navigates to the result route
            // and logs; whether and when it runs is up to advanceToNextUnit.
            r1ViewModel.advanceToNextUnit {
                explanationSheetViewModel.loadRecords(
                    studiedRecords = r1ViewModel.studiedRecords,
                    indexStart = r1ViewModel.uiState.currentQuestionUnitIndex,
                )
                r1TestResultViewModel.verifyAnswers(
                    r1ViewModel.studiedRecords,
                    r1ViewModel.uiState.currentQuestionUnitState?.id ?: "",
                    r1ViewModel.sessionId,
                )
                navController.navigate(IxsanexRoutes.R1_TEST_RESULT.routeName)
                r1ViewModel.logTestResult()
            }
        }

        override fun onExplanationButtonClicked() {
            explanationSheetViewModel.loadRecords(
                studiedRecords = r1ViewModel.studiedRecords,
                indexStart = r1ViewModel.uiState.currentQuestionUnitIndex,
            )
            r1ViewModel.setLoading(false)
            scope.launch {
                bottomState.show()
            }
        }

        override fun onClickChoice(singlePageUiState: Question, choice: Question.Choice) {
            // The first block repeats onExplanationButtonClicked; the second repeats onFinish's
            // advance path without logNext or the dialog guard.
            r1ViewModel.selectChoice(
                singlePageUiState,
                choice,
                {
                    explanationSheetViewModel.loadRecords(
                        studiedRecords = r1ViewModel.studiedRecords,
                        indexStart = r1ViewModel.uiState.currentQuestionUnitIndex,
                    )
                    r1ViewModel.setLoading(false)
                    scope.launch {
                        bottomState.show()
                    }
                },
                {
                    r1ViewModel.advanceToNextUnit {
                        explanationSheetViewModel.loadRecords(
                            studiedRecords = r1ViewModel.studiedRecords,
                            indexStart = r1ViewModel.uiState.currentQuestionUnitIndex,
                        )
                        r1TestResultViewModel.verifyAnswers(
                            r1ViewModel.studiedRecords,
                            uiState.currentQuestionUnitState?.id ?: "",
                            r1ViewModel.sessionId,
                        )
                        navController.navigate(IxsanexRoutes.R1_TEST_RESULT.routeName)
                        r1ViewModel.logTestResult()
                    }
                },
            )
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            if (r1ViewModel.uiState.shouldShowSettingBottomSheet) {
                TestSettingSheet(
                    bookName,
                    chapterName,
                    r1ViewModel.uiState.currentQuestionUnitState?.id ?: "",
                    r1ViewModel.uiState.currentAutoShowDescriptionSetting,
                    {
                        scope.launch {
                            bottomState.hide()
                        }
                    },
                    {
                        r1ViewModel.updateAutoShowSetting(it)
                    },
                )
            } else {
                ChapterResultScreen(bookName, chapterName, true) {
                    // シートを閉じ切ってから終了処理へ進む
                    scope.launch {
                        bottomState.hide()
                        // hide() suspends until the hide animation ends, then 300 ms more pass
                        // before onFinish runs.
                        delay(300)
                        listener.onFinish()
                    }
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = bottomState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    ) {
        // Gets the uiState captured above and the ViewModel's timer state.
        QuizContent(
            uiState = uiState,
            timerUiState = r1ViewModel.timerState,
            listener = listener,
        )
    }
}

/**
 * 選択肢の一覧 (held by no file, written from its call in [QuizContent]): the current unit's first
 * question's choices; a tap answers it until the unit has a result, which then marks each choice.
 */
@Composable
private fun ChoiceListContent(uiState: R1UiState, listener: QuizListener) {
    val unit = uiState.currentQuestionUnitState ?: return
    val question = unit.questions.firstOrNull() ?: return
    val answered = unit.r1TestResultType.isAnswered()
    // The 72dp bottom padding leaves room below the list, where QuizContent's Box aligns
    // AnswerActions.
    Column(Modifier.fillMaxWidth().padding(bottom = 72.dp)) {
        question.choices.forEach { choice ->
            val status = when {
                // After an answer the correct choice is always marked Correct even if not picked:
                // picking B when C is right marks B Incorrect, C Correct and the rest None.
                !answered || !choice.selected && !choice.isCorrect -> AnswerResult.None
                choice.isCorrect -> AnswerResult.Correct
                else -> AnswerResult.Incorrect
            }
            // Clicks are disabled once the unit has a result, so this list sends at most one
            // answer per unit.
            Box(Modifier.clickable(enabled = !answered) { listener.onClickChoice(question, choice) }) {
                AnswerChoiceItem(status, choice.choice, choice.sentence, choice.choiceTextJa)
            }
        }
    }
}
