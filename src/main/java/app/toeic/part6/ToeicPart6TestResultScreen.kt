/*
 * Shows the result of a TOEIC Part 6 test in a bottom-sheet scaffold: a score header, a bordered
 * list of question rows, a time table with caption, and a bottom bar for the next set or a
 * wrong-only retry. The entry composable gets four activity-scoped Hilt view models and passes
 * their calls as lambdas to the stateless content composables. The result view model owns whether
 * the sheet is expanded or collapsed. User drags are reported back through onSheetValueChanged,
 * and a LaunchedEffect moves the scaffold to match whenever that value changes. Visibility logs
 * fire only after a question row has been tapped once, through the shared shouldSendLog flag.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package app.toeic.part6

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.ixsanex.log.ExamScreen
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.CaptionTextColor
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultScoreHeader
import link.prirovex.mikanandroid.ui.toeic.RootCell
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicTestViewModel

@Composable
fun ToeicPart6TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // If the composition's context is not an AppCompatActivity, the screen renders nothing,
    // because the activity is needed both as the view model store owner and for finish().
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as the owner scopes each view model to the activity, not the navigation
    // entry. Any screen that also passes the activity gets the same instances.
    val vm = hiltViewModel<ToeicTestViewModel>(activity)
    val part6Vm = hiltViewModel<ToeicPart6ViewModel>(activity)
    val resultVm = hiltViewModel<ToeicPart6TestResultViewModel>(activity)
    val explanationVm = hiltViewModel<ExplanationSheetViewModel>(activity)

    // The key true never changes, so the study-finished event is sent once when this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(true) { vm.trackStudyFinished() }

    // With the sheet expanded, system back only collapses it. With the sheet collapsed, back also
    // finishes the activity.
    BackHandler { handleSheetStateChange(resultVm, activity) }

    val uiState = resultVm.uiState

    // The lambdas map to these actions: onRetry opens the explanation sheet from RootCell, and
    // onExit starts the wrong-answers retry from the bottom bar's wrong button.
    ToeicPart6TestResultScreenContent(
        uiState = uiState,
        sheetContent = {
            ToeicPart6TestResultDetail(bookName, chapterName)
        },
        onDismiss = {
            closeResultSheet(resultVm, activity)
        },
        onNext = { onFinishTestClick(vm, resultVm, navController, part6Vm, activity) },
        onExit = {
            onCancelResult(vm, resultVm, part6Vm, navController)
        },
        onRetry = { onExplanationRequested(explanationVm, part6Vm, resultVm) },
        onExplanation = { item -> onExplanationItemClick(explanationVm, part6Vm, resultVm, item) },
        onSheetValueChanged = { value -> onBottomSheetValueChanged(resultVm, value) },
        onSheetVisibility = { visible -> onSheetVisibilityChanged(explanationVm, part6Vm, visible) },
    )
}

private fun handleSheetStateChange(
    vm: ToeicPart6TestResultViewModel,
    activity: AppCompatActivity,
) {
    when (vm.uiState.bottomSheetValue) {
        BottomSheetValue.Expanded -> vm.collapseBottomSheet()
        // Back on a collapsed sheet leaves by finishing the whole activity rather than popping the
        // navigation stack.
        BottomSheetValue.Collapsed -> {
            vm.collapseBottomSheet()
            activity.finish()
        }
    }
}

private fun closeResultSheet(
    vm: ToeicPart6TestResultViewModel,
    activity: AppCompatActivity,
) {
    // Unlike back, the close button logs, collapses and finishes the activity whatever state the
    // sheet is in.
    vm.sendLogClickClose()
    vm.collapseBottomSheet()
    activity.finish()
}

private fun onFinishTestClick(
    vm: ToeicTestViewModel,
    resultVm: ToeicPart6TestResultViewModel,
    navController: NavController,
    part6Vm: ToeicPart6ViewModel,
    activity: AppCompatActivity,
) {
    // Stops the player before leaving the result.
    vm.playerStop()
    // true marks the next-set action, while onCancelResult sends false for the wrong-only retry.
    resultVm.sendLogClickAction(true)
    // Hands the view model two callbacks: one loads the next questions, the other
    // closes the activity. Which one runs is decided by the reload inside reloadQuestionUnits.
    vm.reloadQuestionUnits({ part6Vm.loadQuestion(true) }, { activity.finish() })
    // Collapses the result sheet before navigating, so the next result starts collapsed.
    resultVm.collapseBottomSheet()
    // Navigation runs right after reloadQuestionUnits returns and does not wait for either
    // callback.
    navController.navigate(ExamScreen.PART_6_TEST.routeName)
}

private fun onCancelResult(
    vm: ToeicTestViewModel,
    resultVm: ToeicPart6TestResultViewModel,
    part6Vm: ToeicPart6ViewModel,
    navController: NavController,
) {
    vm.playerStop()
    // false marks the wrong-only retry, the counterpart of the true sent in onFinishTestClick.
    resultVm.sendLogClickAction(false)
    // Navigation is deferred to the callback, so the test screen opens only after loadWrongQuestionUnits
    // invokes it.
    part6Vm.loadWrongQuestionUnits { onRetryPart6Test(resultVm, navController) }
}

private fun onRetryPart6Test(
    resultVm: ToeicPart6TestResultViewModel,
    navController: NavController,
) {
    // Collapses before navigating, as onFinishTestClick does, so the sheet is closed when the
    // result is shown again.
    resultVm.collapseBottomSheet()
    navController.navigate(ExamScreen.PART_6_TEST.routeName)
}

private fun onExplanationRequested(
    explanationVm: ExplanationSheetViewModel,
    part6Vm: ToeicPart6ViewModel,
    resultVm: ToeicPart6TestResultViewModel,
) {
    // Opens the explanations at the body text page. Item clicks pass the question's page
    // instead.
    explanationVm.loadResultPage(studiedRecords = part6Vm.getStudiedRecords())
    // This only sets the view model's value. The LaunchedEffect in the content then animates the
    // scaffold open and, once logging is enabled, sends the impression.
    resultVm.expandBottomSheet()
}

private fun onExplanationItemClick(
    explanationVm: ExplanationSheetViewModel,
    part6Vm: ToeicPart6ViewModel,
    resultVm: ToeicPart6TestResultViewModel,
    itemUiState: ToeicPart6TestResultItemUiState,
) {
    // page 0 of the sheet is the body text, so question n is page n + 1
    explanationVm.loadResultPage(itemUiState.page + 1, part6Vm.getStudiedRecords())
    // Expanding after the page is loaded means the sheet opens on the requested question.
    resultVm.expandBottomSheet()
}

private fun onBottomSheetValueChanged(
    resultVm: ToeicPart6TestResultViewModel,
    bottomSheetValue: BottomSheetValue,
) {
    // Called from the sheet state's change callback, so user drags are mirrored into the view
    // model. Without this the view model would keep Expanded after a swipe down, and back would
    // collapse rather than finish.
    resultVm.updateBottomSheetValue(bottomSheetValue)
}

private fun onSheetVisibilityChanged(
    explanationVm: ExplanationSheetViewModel,
    part6Vm: ToeicPart6ViewModel,
    visible: Boolean,
) {
    if (visible) {
        // Maps the sheet page to a question id. For example, page 0 gives an empty id and page 3
        // gives questions[2].id. The page must not exceed the number of questions.
        val questionId =
            explanationVm.state.currentPage.let { index ->
                if (index == 0) {
                    ""
                } else {
                    explanationVm.state.questions.let {
                        it[index - 1].id
                    }
                }
            }

        // The unit id falls back to an empty string when no question unit is current.
        explanationVm.sendImpressionLog(
            questionId,
            part6Vm.getUiState().currentQuestionUnit?.id ?: "",
            false,
            part6Vm.getSessionId(),
        )
    } else {
        explanationVm.sendCloseLog()
        // The screen time is sent after the close event, from the last impression.
        explanationVm.sendScreenTimeLog()
    }
}

@Composable
private fun ToeicPart6TestResultScreenContent(
    uiState: ToeicPart6TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onDismiss: () -> Unit = {},
    onNext: () -> Unit = {},
    onExit: () -> Unit = {},
    onRetry: () -> Unit = {},
    onExplanation: (item: ToeicPart6TestResultItemUiState) -> Unit = {},
    onSheetValueChanged: (BottomSheetValue) -> Unit = {},
    onSheetVisibility: (Boolean) -> Unit = {},
) {
    // Passed to each ToeicQuestion as its size. Four items give 3, and an empty list gives -1.
    val lastIndex = uiState.testResultItems.lastIndex
    val scaffoldState =
        rememberBottomSheetScaffoldState(
            bottomSheetState =
                rememberBottomSheetState(BottomSheetValue.Collapsed) { newValue ->
                    onSheetValueChanged(newValue)
                    // Returning true accepts every transition, so this callback only reports the
                    // new value and never blocks a drag.
                    true
                },
        )
    // The remembered flag starts false each time the content enters composition, so the effect's
    // first Collapsed run sends no close log.
    val shouldSendLog = remember { mutableStateOf(false) }
    // Moves the sheet to the value held by the view model, then reports the visibility once logging is enabled
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                // The guard skips animating when a user drag has already collapsed the sheet. In
                // that case the effect reruns only to send the log.
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                if (shouldSendLog.value) {
                    onSheetVisibility(false)
                }
            }
            BottomSheetValue.Expanded -> {
                // Likewise skips expand() when the sheet is already open, so only the impression
                // log runs.
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onSheetVisibility(true)
                }
            }
        }
    }

    // A peek height of 0 hides the sheet entirely while collapsed, so it only shows after an
    // expand.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = { ResultActionRow(onClose = onDismiss) },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        ResultPane(
            uiState = uiState,
            lastIndex = lastIndex,
            shouldSendLog = shouldSendLog,
            onExplanation = onExplanation,
            onNext = onNext,
            onExit = onExit,
            onRetry = onRetry,
        )
    }
}

@Composable
private fun ResultPane(
    uiState: ToeicPart6TestResultUiState,
    lastIndex: Int,
    shouldSendLog: MutableState<Boolean>,
    onExplanation: (item: ToeicPart6TestResultItemUiState) -> Unit,
    onNext: () -> Unit,
    onExit: () -> Unit,
    onRetry: () -> Unit,
) {
    Column {
        // weight(1f, fill = false) lets the scroll area take only the height it needs, up to the
        // space left, which keeps the bottom bar pinned below it.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
        ) {
            ToeicResultScoreHeader(
                uiState.questionCorrectCount,
                uiState.questionTotalCount,
                uiState.questionResultMessage,
                Modifier.padding(start = 20.dp, end = 20.dp),
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Tapping RootCell opens the explanations without setting shouldSendLog, so no
            // visibility log is sent for it until a question row has been tapped once.
            RootCell { onRetry() }
            Spacer(modifier = Modifier.height(16.dp))
            Column(
                modifier =
                    Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
            ) {
                // The flag is set before onExplanation, so the Expanded run of the effect that
                // follows sees true and sends the impression.
                uiState.testResultItems.forEachIndexed { index, item ->
                    ToeicQuestion(
                        item.questionNumber,
                        item.sentence,
                        result = item.testResultType,
                        index = index,
                        size = lastIndex,
                        onClick = {
                            shouldSendLog.value = true
                            onExplanation(item)
                        },
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The time table and caption need at least one item, because first() and last() throw
            // on an empty list.
            if (uiState.testResultItems.isNotEmpty()) {
                Column(
                    modifier =
                        Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                ) {
                    TimeLabelsHeader()
                    // The range comes from the first and last items, for example questions 131 to
                    // 134 when the set holds those four.
                    QuestionRangeTimes(
                        uiState.testResultItems.first().questionNumber,
                        uiState.testResultItems.last().questionNumber,
                        uiState.answeredTime,
                        uiState.diffTime,
                        uiState.isSolvedQuickly,
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = uiState.caption,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                    color = CaptionTextColor,
                    fontSize = 12.sp,
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
        // The wrong-only button is disabled when every answer is correct. For example, 4 of 4
        // disables it and 3 of 4 enables it.
        ToeicBottomBar(
            modifier = Modifier.fillMaxWidth(),
            isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
            onClickWrong = onExit,
            onClickNext = onNext,
        )
    }
}

@Composable
private fun ResultActionRow(
    onClose: () -> Unit = {},
) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
    ) {
        // The close button is pinned to the start while the title is centred across the full-width
        // Box, so the title stays centred whatever the button's width.
        ToeicCloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClose,
        )
        Text(
            text = stringResource(id = R.string.test_result),
            modifier = Modifier.align(Alignment.Center),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
