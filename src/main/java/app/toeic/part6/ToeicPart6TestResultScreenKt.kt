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
import link.prirovex.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.ShowAllExplanationsButton
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicResultScoreHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicResultSummary
import link.prirovex.mikanandroid.ui.toeic.ToeicResultSummaryHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicTestViewModel

@Composable
fun ToeicPart6TestResultScreen(
    navController: NavController,
    bookName: String,
    chapterName: String,
) {
    // Returns without drawing anything when the context is not an AppCompatActivity. All four view
    // models are scoped to the activity rather than this destination, so their state is shared
    // with other screens hosted by the same activity.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val vm = hiltViewModel<ToeicTestViewModel>(activity)
    val part6Vm = hiltViewModel<ToeicPart6ViewModel>(activity)
    val resultVm = hiltViewModel<TestResultViewModel>(activity)
    val explanationVm = hiltViewModel<ExplanationSheetViewModel>(activity)

    LaunchedEffect(true) { vm.onResultShown() }

    BackHandler { handleSheetStateChange(resultVm, activity) }

    val uiState = resultVm.uiState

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
    vm: TestResultViewModel,
    activity: AppCompatActivity,
) {
    // Back first collapses an open sheet. Only a second press on a collapsed sheet clears the
    // result state and closes the activity.
    when (vm.uiState.bottomSheetValue) {
        BottomSheetValue.Expanded -> vm.collapseBottomSheet()
        BottomSheetValue.Collapsed -> {
            vm.resetState()
            activity.finish()
        }
    }
}

private fun closeResultSheet(
    vm: TestResultViewModel,
    activity: AppCompatActivity,
) {
    // Resets the state before finish so that stale result data is not kept in the activity-scoped
    // view model.
    vm.onCloseClick()
    vm.resetState()
    activity.finish()
}

private fun onFinishTestClick(
    vm: ToeicTestViewModel,
    resultVm: TestResultViewModel,
    navController: NavController,
    part6Vm: ToeicPart6ViewModel,
    activity: AppCompatActivity,
) {
    vm.onResultActionClick()
    resultVm.setNextTestSelected(true)
    // Hands the view model two callbacks: one marks that a next test was requested, the other
    // closes the activity. Which one runs is decided inside prepareNextTest.
    vm.prepareNextTest({ part6Vm.setNextTestRequested(true) }, { activity.finish() })
    // Clears the result state before navigating, so the test screen does not start from this
    // result.
    resultVm.resetState()
    navController.navigate(ExamScreen.PART_6_TEST.routeName)
}

private fun onCancelResult(
    vm: ToeicTestViewModel,
    resultVm: TestResultViewModel,
    part6Vm: ToeicPart6ViewModel,
    navController: NavController,
) {
    vm.onResultActionClick()
    resultVm.setNextTestSelected(false)
    // Navigation is deferred to the callback, so the test screen opens only after resetForRetry
    // invokes it.
    part6Vm.resetForRetry { onRetryPart6Test(resultVm, navController) }
}

private fun onRetryPart6Test(
    resultVm: TestResultViewModel,
    navController: NavController,
) {
    resultVm.resetState()
    navController.navigate(ExamScreen.PART_6_TEST.routeName)
}

private fun onExplanationRequested(
    explanationVm: ExplanationSheetViewModel,
    part6Vm: ToeicPart6ViewModel,
    resultVm: TestResultViewModel,
) {
    // Opens the explanations for the whole test position. Item clicks use openExplanationAt
    // instead, which passes a question index.
    explanationVm.openExplanation(testPosition = part6Vm.testPosition)
    resultVm.expandBottomSheet()
}

private fun onExplanationItemClick(
    explanationVm: ExplanationSheetViewModel,
    part6Vm: ToeicPart6ViewModel,
    resultVm: TestResultViewModel,
    itemUiState: ToeicPart6TestResultItemUiState,
) {
    explanationVm.openExplanationAt(itemUiState.questionIndex, part6Vm.testPosition)
    resultVm.expandBottomSheet()
}

private fun onBottomSheetValueChanged(
    resultVm: TestResultViewModel,
    bottomSheetValue: BottomSheetValue,
) {
    resultVm.updateBottomSheetValue(bottomSheetValue)
}

private fun onSheetVisibilityChanged(
    explanationVm: ExplanationSheetViewModel,
    part6Vm: ToeicPart6ViewModel,
    visible: Boolean,
) {
    if (visible) {
        val questionId =
            explanationVm.uiState.currentPage.let { index ->
                if (index == 0) {
                    ""
                } else {
                    explanationVm.uiState.explanations.let {
                        it[index - 1].questionId
                    }
                }
            }

        explanationVm.onSheetShown(
            questionId,
            part6Vm.questionState.value?.questionId ?: "",
            false,
            part6Vm.testType,
        )
    } else {
        explanationVm.onSheetHidden()
        // Clears the explanation state after the hidden event is sent, so that event still sees
        // the old page.
        explanationVm.reset()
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
    // This is -1 when there are no items. ResultCard uses it together with index, for example to
    // treat the final card differently.
    val lastIndex = uiState.testResultItems.lastIndex
    val scaffoldState =
        rememberBottomSheetScaffoldState(
            bottomSheetState =
                rememberBottomSheetState(BottomSheetValue.Collapsed) { newValue ->
                    onSheetValueChanged(newValue)
                    // Every requested change is accepted. The callback above mirrors each one,
                    // including user drags, into the view model, which then drives the
                    // LaunchedEffect below.
                    true
                },
        )
    // Stays false until a result card is tapped. Until then, sheet moves driven by the view model
    // are not reported through onSheetVisibility. Only the card click sets it; the show-all button
    // does not.
    val shouldSendLog = remember { mutableStateOf(false) }
    // Moves the sheet to the value held by the view model, then reports the visibility once logging is enabled
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                // Only moves the sheet when it is not already in the target state. This avoids
                // restarting an animation for a value that the sheet itself just reported.
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                if (shouldSendLog.value) {
                    onSheetVisibility(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onSheetVisibility(true)
                }
            }
        }
    }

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
            // This button opens all explanations; its handler is named onRetry.
            ShowAllExplanationsButton { onRetry() }
            Spacer(modifier = Modifier.height(16.dp))
            Column(
                modifier =
                    Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
            ) {
                uiState.testResultItems.forEachIndexed { index, item ->
                    ResultCard(
                        item.questionNumber,
                        item.answer,
                        resultType = item.resultType,
                        index = index,
                        lastIndex = lastIndex,
                        onClick = {
                            shouldSendLog.value = true
                            onExplanation(item)
                        },
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // first() and last() throw on an empty list, so the summary and caption are shown only
            // when there is at least one item.
            if (uiState.testResultItems.isNotEmpty()) {
                Column(
                    modifier =
                        Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
                ) {
                    ToeicResultSummaryHeader()
                    ToeicResultSummary(
                        uiState.testResultItems.first().questionNumber,
                        uiState.testResultItems.last().questionNumber,
                        uiState.totalTime,
                        uiState.averageTime,
                        uiState.targetTime,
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
        ToeicBottomBar(
            modifier = Modifier.fillMaxWidth(),
            displayRetry = uiState.questionCorrectCount != uiState.questionTotalCount,
            onExit = onExit,
            onNext = onNext,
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
        // Close sits at the start edge while the title stays centred across the full row width,
        // independent of the button's size.
        ToeicCloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onClose,
        )
        Text(
            text = stringResource(id = R.string.toeic_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = TitleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
