/*
 * Shows a test result screen with a score card, a list of questions, a time summary, a bottom bar
 * and a bottom sheet that holds explanations. L5TestResultScreen gets four view models scoped to
 * the hosting activity and passes lambdas into a stateless content composable. Those lambdas call
 * private top-level functions, which act on the view models, the NavController and the activity.
 * Whether the sheet is expanded or collapsed is stored in TestResultViewModel's ui state. Drags
 * report the new value to it, and a LaunchedEffect moves the real sheet whenever that value
 * changes.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package ui.ixsanex.l5

import android.os.Handler
import android.os.Looper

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.TextPrimaryColor
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexViewModel
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import ui.ixsanex.l5.L5TestResultItemUiState as TestResultItemUiState
import ui.ixsanex.l5.L5TestResultUiState as TestResultUiState

@Composable
fun L5TestResultScreen(navController: NavController, bookName: String, chapterName: String) {
  // If the context is not an AppCompatActivity, the screen renders nothing. The activity is the
  // owner for every hiltViewModel call below, so these view models live as long as the activity
  // and not just this destination.
  val activity = LocalContext.current as? AppCompatActivity ?: return
  val ixsanexViewModel: IxsanexViewModel = hiltViewModel(activity)
  val l5ViewModel: PlaybackQuizViewModel = hiltViewModel(activity)
  val viewModel: TestResultViewModel = hiltViewModel(activity)
  val explanationSheetViewModel: ExplanationViewModel = hiltViewModel(activity)
  // Keyed on a constant, so study-finished tracking runs once when the screen enters composition
  // and not on recomposition.
  LaunchedEffect(true) { ixsanexViewModel.trackStudyFinished() }
  // Back first collapses an expanded sheet; only a second back press, with the sheet collapsed,
  // leaves the screen.
  BackHandler { onBottomSheetStateChange(viewModel, activity) }
  L5TestResultScreenContent(
      uiState = viewModel.uiState,
      sheetContent = { showQuestionText(bookName, chapterName) },
      onFinishClick = { onFinishClick(viewModel, ixsanexViewModel, activity) },
      onSubmitClick = {
        onSubmitClick(
            ixsanexViewModel,
            viewModel,
            l5ViewModel,
            navController,
            explanationSheetViewModel,
            activity,
        )
      },
      onRetryClick = {
        onRetryClick(ixsanexViewModel, viewModel, l5ViewModel, navController, explanationSheetViewModel)
      },
      onL5Close = { onL5Close(l5ViewModel) },
      onExplanationRequest = {
        onExplanationRequest(explanationSheetViewModel, l5ViewModel, viewModel)
      },
      onItemExplanationClick = {
        onItemExplanationClick(explanationSheetViewModel, l5ViewModel, viewModel, it)
      },
      onBottomSheetValueChange = { onBottomSheetValueChange(viewModel, it) },
      onExplanationSheetToggle = { onExplanationSheetToggle(explanationSheetViewModel, l5ViewModel, it) },
  )
}

/**
 * Runs from the content's LaunchedEffect, and only after an item has been tapped. Opening logs an
 * impression for the current explanation page; closing sends the close and screen-time logs.
 */
private fun onExplanationSheetToggle(
    explanationSheetViewModel: ExplanationViewModel,
    l5ViewModel: PlaybackQuizViewModel,
    showExplanationSheet: Boolean,
) {
  if (showExplanationSheet) {
    val index = explanationSheetViewModel.explanationState.currentPage
    // Page 0 maps to an empty directory id and page n to questions[n - 1], so page 2 reads the
    // explanation of questions[1].
    val directoryId = if (index == 0) "" else explanationSheetViewModel.explanationState.questions[index - 1].explanation
    // A missing current question unit gives an empty id instead of null.
    val questionId = l5ViewModel.uiState.currentQuestionUnit?.id.orEmpty()
    explanationSheetViewModel.sendImpLog(directoryId, questionId, false, l5ViewModel.sessionId)
  } else {
    explanationSheetViewModel.sendLogClose()
    explanationSheetViewModel.sendLogScreenTime()
  }
}

private fun onBottomSheetValueChange(viewModel: TestResultViewModel, bottomSheetValue: BottomSheetValue) {
  // Writing the value into the ui state re-keys the content's LaunchedEffect, which then runs its
  // logging for the new value.
  viewModel.updateBottomSheetValue(bottomSheetValue)
}

private fun onItemExplanationClick(
    explanationSheetViewModel: ExplanationViewModel,
    l5ViewModel: PlaybackQuizViewModel,
    viewModel: TestResultViewModel,
    itemUiState: TestResultItemUiState,
) {
  // Starts the explanations at the tapped item's page. Expanding through the view model sets the
  // ui state, and the content's LaunchedEffect then opens the sheet.
  explanationSheetViewModel.loadExplanations(itemUiState.page, l5ViewModel.studiedQuestions)
  viewModel.expandBottomSheet()
}

private fun onExplanationRequest(
    explanationSheetViewModel: ExplanationViewModel,
    l5ViewModel: PlaybackQuizViewModel,
    viewModel: TestResultViewModel,
) {
  // Same flow as an item tap, but no page is given, so the view model's default start page
  // applies.
  explanationSheetViewModel.loadExplanations(studiedRecords = l5ViewModel.studiedQuestions)
  viewModel.expandBottomSheet()
}

private fun onL5Close(l5ViewModel: PlaybackQuizViewModel) {
  // Called from the content's LaunchedEffect each time the ui state's sheet value changes to
  // Collapsed.
  l5ViewModel.onCloseButtonClicked()
}

private fun onRetryClick(
    ixsanexViewModel: IxsanexViewModel,
    viewModel: TestResultViewModel,
    l5ViewModel: PlaybackQuizViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationViewModel,
) {
  // Retry stops the player and logs the action with false. Navigation back to L5 waits until the
  // wrong question units have loaded.
  ixsanexViewModel.playerStop()
  viewModel.sendLogClickAction(false)
  l5ViewModel.loadWrongQuestionUnits { navigateToL5(viewModel, navController, explanationSheetViewModel, l5ViewModel) }
}

private fun onBottomSheetStateChange(viewModel: TestResultViewModel, activity: AppCompatActivity) {
  // With the sheet collapsed, back logs screen time and ends the activity; with it expanded, back
  // only collapses it.
  when (viewModel.uiState.bottomSheetValue) {
    BottomSheetValue.Collapsed -> {
      viewModel.sendLogScreenTime()
      activity.finish()
    }
    BottomSheetValue.Expanded -> viewModel.collapseBottomSheet()
  }
}

private fun onFinishClick(viewModel: TestResultViewModel, ixsanexViewModel: IxsanexViewModel, activity: AppCompatActivity) {
  // Close and screen-time logs are sent before finishIxsanex and finish() end the activity.
  viewModel.sendLogClickClose()
  viewModel.sendLogScreenTime()
  // The player is stopped before finish() so that playback does not outlive the screen.
  ixsanexViewModel.playerStop()
  activity.finish()
}

private fun onSubmitClick(
    ixsanexViewModel: IxsanexViewModel,
    viewModel: TestResultViewModel,
    l5ViewModel: PlaybackQuizViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationViewModel,
    activity: AppCompatActivity,
) {
  ixsanexViewModel.playerStop()
  // Submit logs the action with true, where retry logs false. If the question units reload, it
  // navigates after a new session starts; the second callback finishes the activity instead.
  viewModel.sendLogClickAction(true)
  ixsanexViewModel.reloadQuestionUnits(
      { navigateAfterSubmit(viewModel, navController, explanationSheetViewModel, l5ViewModel) },
      { activity.finish() },
  )
}

private fun navigateToL5(
    viewModel: TestResultViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationViewModel,
    l5ViewModel: PlaybackQuizViewModel,
) {
  // Screen time is logged before navigating away, and explanations are marked for a first load so
  // the next result screen starts fresh.
  viewModel.sendLogScreenTime()
  navController.navigate(IxsanexRoutes.L5.routeName)
  explanationSheetViewModel.markFirstLoad()
  // Posting to the main looper defers player setup until the current callback returns, which is
  // after the navigation has been requested.
  Handler(Looper.getMainLooper()).post { l5ViewModel.initializeMediaPlayer() }
}

private fun navigateAfterSubmit(
    viewModel: TestResultViewModel,
    navController: NavController,
    explanationSheetViewModel: ExplanationViewModel,
    l5ViewModel: PlaybackQuizViewModel,
) {
  // All navigation waits for the new session's callback, so L5 opens only after the reload has
  // finished.
  l5ViewModel.reloadWithNewSession {
    viewModel.sendLogScreenTime()
    navController.navigate(IxsanexRoutes.L5.routeName)
    explanationSheetViewModel.markFirstLoad()
    refreshL5State(l5ViewModel)
  }
}

private fun refreshL5State(l5ViewModel: PlaybackQuizViewModel) {
  // The old media is stopped before the player is set up again, and both steps are deferred to a
  // later main-thread message.
  Handler(Looper.getMainLooper()).post {
    l5ViewModel.stopMedia()
    l5ViewModel.initializeMediaPlayer()
  }
}

@Composable
private fun L5TestResultScreenContent(
    uiState: TestResultUiState,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onFinishClick: () -> Unit = {},
    onSubmitClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onL5Close: () -> Unit = {},
    onExplanationRequest: () -> Unit = {},
    onItemExplanationClick: (TestResultItemUiState) -> Unit = {},
    onBottomSheetValueChange: (BottomSheetValue) -> Unit = {},
    onExplanationSheetToggle: (Boolean) -> Unit = {},
) {
  // Passed as size to each ToeicQuestion. Five items give 4; an empty list gives -1, but then the
  // loop does not run.
  val finalQuestion = uiState.testResultItems.lastIndex
  // Sheet open/close logs are only sent once the user has opened an item.
  var shouldSendLog by remember { mutableStateOf(false) }
  // Every drag is allowed because the lambda returns true, but the target value is first reported
  // to the view model.
  val sheetValue = androidx.compose.material.rememberBottomSheetState(
      initialValue = BottomSheetValue.Collapsed,
      confirmStateChange = {
        onBottomSheetValueChange(it)
        true
      },
  )
  val sheetScaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = sheetValue)
  // Moves the sheet to the value requested by the ui state.
  LaunchedEffect(key1 = uiState.bottomSheetValue, block = {
    when (uiState.bottomSheetValue) {
      BottomSheetValue.Collapsed -> {
        // The guard skips the animation when the sheet is already there, as after a drag that has
        // just updated the ui state.
        if (sheetScaffoldState.bottomSheetState.isExpanded) {
          sheetScaffoldState.bottomSheetState.collapse()
        }
        // Runs on every collapse, whether or not the log flag is set.
        onL5Close()
        if (shouldSendLog) {
          onExplanationSheetToggle.invoke(false)
        }
      }
      BottomSheetValue.Expanded -> {
        if (sheetScaffoldState.bottomSheetState.isCollapsed) {
          sheetScaffoldState.bottomSheetState.expand()
        }
        if (shouldSendLog) {
          onExplanationSheetToggle.invoke(true)
        }
      }
    }
  })
  BottomSheetScaffold(
      sheetContent = sheetContent,
      scaffoldState = sheetScaffoldState,
      topBar = { L5TestResultButton(onClick = onFinishClick) },
      sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
      sheetPeekHeight = 0.dp,
  ) {
    Column {
      // weight(1f, fill = false) lets the scrolling area shrink, so the bottom bar stays visible
      // below a long list.
      Column(
          modifier = Modifier
              .fillMaxSize()
              .weight(1f, fill = false)
              .verticalScroll(rememberScrollState()),
      ) {
        Column {
          ResultCard(
              correctCount = uiState.questionCorrectCount,
              questionCount = uiState.questionTotalCount,
              resultMessage = uiState.questionResultMessage,
              modifier = Modifier.padding(start = 20.dp, end = 20.dp),
          )
          Spacer(modifier = Modifier.height(8.dp))
        }
        Spacer(modifier = Modifier.height(16.dp))
        Column(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp)
                .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
        ) {
          // A tap sets shouldSendLog before asking for the explanation, so the Expanded value that
          // follows also sends the open log.
          uiState.testResultItems.forEachIndexed { index, eachUiState ->
            ToeicQuestion(
                num = eachUiState.questionNumber,
                text = eachUiState.sentence,
                result = eachUiState.testResultType,
                index = index,
                size = finalQuestion,
                onClick = {
                  shouldSendLog = true
                  onItemExplanationClick(eachUiState)
                },
            )
          }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The time summary reads the first and last question numbers, so it is skipped for an
        // empty list, where first() would throw.
        if (uiState.testResultItems.isNotEmpty()) {
          Column(
              modifier = Modifier
                  .padding(start = 20.dp, end = 20.dp)
                  .border(1.dp, BorderColor, RoundedCornerShape(8.dp)),
          ) {
            TimeLabelsHeader()
            QuestionRangeTimes(
                uiState.testResultItems.first().questionNumber,
                uiState.testResultItems.last().questionNumber,
                uiState.answeredTime,
                uiState.diffTime,
                uiState.isSolvedQuickly,
            )
          }
          Spacer(modifier = Modifier.height(16.dp))
        }
      }
      // Retry is enabled only when some answer is wrong. For example, 3 correct of 5 enables it,
      // and 5 of 5 disables it.
      ToeicBottomBar(
          modifier = Modifier.fillMaxWidth(),
          isWrongButtonEnabled = uiState.questionCorrectCount != uiState.questionTotalCount,
          onClickWrong = onRetryClick,
          onClickNext = onSubmitClick,
      )
    }
  }
}

@Composable
private fun L5TestResultButton(onClick: () -> Unit = {}) {
  // The close button is pinned to the start, while the title is centred across the full width and
  // not in the space left after the button.
  Box(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
    CloseButton(Modifier.align(Alignment.CenterStart).padding(start = 4.dp), onClick)
    Text(
        text = stringResource(R.string.test_result),
        modifier = Modifier.align(Alignment.Center),
        color = TextPrimaryColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
  }
}
