/*
 * Shows the result of a Part 2 test: a score card, a tappable list of per-question results, a
 * table of answer times, and a bottom sheet that shows explanations. The entry composable gets
 * four Hilt view models scoped to the activity, so they share state with the test screen in that
 * activity, and it sends each user action to a private helper. The sheet's open or closed value is
 * kept in the result view model's ui state. Gestures write it there through onSheetStateChange,
 * and a LaunchedEffect moves the sheet to match. Retry and next both log, wait for a load
 * callback, then navigate to the Part 2 test route and set up the media player on a later
 * main-looper turn.
 */
package app.toeic.part2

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
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.TitleTextColor
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultCard
import link.prirovex.mikanandroid.ui.toeic.ToeicTestViewModel
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow as ToeicTimeRow
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeRowHeader
import app.toeic.part2.ToeicPart2TestResultViewModel as TestResultViewModel
import app.toeic.part2.ToeicPart2TestResultUiState as TestResultUiState
import app.ixsanex.log.ExamScreen

@Composable
fun ToeicPart2TestResultScreen(
	navController: NavController,
	bookName: String,
	chapterName: String,
) {
	// If the context is not an AppCompatActivity the screen renders nothing. The activity is the
	// owner that lets these view models be shared across screens, and the close paths finish it.
	val activity =
		LocalContext.current as? AppCompatActivity ?: return
	val toeicTestViewModel: ToeicTestViewModel = hiltViewModel(activity)
	val toeicPart2ViewModel: ToeicPart2ViewModel = hiltViewModel(activity)
	// The constant key means this runs once when the screen enters composition, not on each
	// recomposition.
	LaunchedEffect(Unit) { toeicPart2ViewModel.enableCompletion() }
	val toeicPart2TestResultViewModel: TestResultViewModel = hiltViewModel(activity)
	val explanationSheetViewModel: ToeicPart2ResultViewModel = hiltViewModel(activity)

	LaunchedEffect(true) {
        toeicTestViewModel.trackStudyStarted()
	}
	// Back first collapses an open sheet. Only when the sheet is already collapsed does back log
	// screen time and finish the activity.
	BackHandler { handleSheetState(toeicPart2TestResultViewModel, activity) }
	val uiState = toeicPart2TestResultViewModel.uiState
	ToeicPart2TestResultScreenContent(
		uiState = uiState,
		sheetContent = { ToeicPart2TestResultExplanationSheet(bookName, chapterName) },
		onCloseClick = { closeTestResult(toeicPart2TestResultViewModel, toeicTestViewModel, activity) },
		onNext = { onTestEnded(toeicTestViewModel, toeicPart2TestResultViewModel, toeicPart2ViewModel, navController, activity) },
		onRetry = { restartTest(toeicTestViewModel, toeicPart2TestResultViewModel, toeicPart2ViewModel, navController) },
		onSheetCollapsed = { clearSelection(toeicPart2ViewModel) },
		onItemClick = { openExplanation(explanationSheetViewModel, toeicPart2ViewModel, toeicPart2TestResultViewModel, it) },
		onSheetStateChange = { onBottomSheetChanged(toeicPart2TestResultViewModel, it) },
		onSheetToggle = { toggleExplanationSheet(explanationSheetViewModel, toeicPart2ViewModel, it) },
	)
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToeicPart2TestResultScreenContent(
	uiState: TestResultUiState,
	sheetContent: @Composable ColumnScope.() -> Unit,
	onCloseClick: () -> Unit = {},
	onNext: () -> Unit = {},
	onRetry: () -> Unit = {},
	onSheetCollapsed: () -> Unit = {},
	onItemClick: (ToeicPart2TestResultItemUiState) -> Unit = {},
	onSheetStateChange: (BottomSheetValue) -> Unit = {},
	onSheetToggle: (Boolean) -> Unit = {},
) {
	// This is -1 for an empty list and is passed to each row as its size.
	val lastIndex = uiState.testResultItems.lastIndex
	val sheetState = rememberBottomSheetScaffoldState(
		bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed) {
			onSheetStateChange(it)
			true
		}
	)
	// Sheet open/close logs are only sent once the user has opened an item
	var shouldSendLog by remember { mutableStateOf(false) }
	// Keeps the sheet in sync with the bottom sheet value held in the ui state
	LaunchedEffect(uiState.bottomSheetValue) {
		// The isExpanded and isCollapsed checks skip the animation when the sheet already shows
		// the wanted value, as after a drag reported through onSheetStateChange.
		when (uiState.bottomSheetValue) {
			BottomSheetValue.Collapsed -> {
				if (sheetState.bottomSheetState.isExpanded) {
					sheetState.bottomSheetState.collapse()
				}
				// This runs on every collapse, including the first time the effect starts with the
				// initial Collapsed value.
				onSheetCollapsed()
				// On that first run shouldSendLog is still false, so no close log is sent before
				// any item has been opened.
				if (shouldSendLog) onSheetToggle(false)
			}
			BottomSheetValue.Expanded -> {
				if (sheetState.bottomSheetState.isCollapsed) {
					sheetState.bottomSheetState.expand()
				}
				if (shouldSendLog) onSheetToggle(true)
			}
		}
	}
	BottomSheetScaffold(
		sheetContent = sheetContent,
		scaffoldState = sheetState,
		topBar = { ResultTitleBar(onClose = onCloseClick) },
		sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
		sheetPeekHeight = 0.dp,
	) {
		Column {
			Column(
				modifier = Modifier
					.fillMaxSize()
					.weight(1f, fill = false)
					.verticalScroll(rememberScrollState())
			) {
				Column {
					ToeicResultCard(
						uiState.questionCorrectCount,
						uiState.questionTotalCount,
						uiState.questionResultMessage,
						Modifier.padding(start = 20.dp, end = 20.dp)
					)
					Spacer(Modifier.height(8.dp))
				}
				Column(
					modifier = Modifier
						.padding(start = 20.dp, end = 20.dp)
						.border(1.dp, BorderColor, RoundedCornerShape(8.dp))
				) {
					uiState.testResultItems.forEachIndexed { index, item ->
						ToeicQuestion(
							item.questionNumber,
							item.sentence,
							result = item.testResultType,
							index = index,
							size = lastIndex,
							onClick = {
								shouldSendLog = true
								onItemClick(item)
							}
						)
					}
				}
				Spacer(Modifier.height(16.dp))
				Column(
					modifier = Modifier
						.padding(start = 20.dp, end = 20.dp)
						.border(1.dp, BorderColor, RoundedCornerShape(8.dp))
				) {
					ToeicTimeRowHeader()
					uiState.testResultItems.forEachIndexed { index, item ->
						ToeicTimeRow(
							item.questionNumber,
							item.answeredTime,
							item.diffTime,
							item.isSolvedQuickly,
							index,
							uiState.testResultItems.lastIndex
						)
					}
				}
				Spacer(Modifier.height(16.dp))
			}
			ToeicBottomBar(
				Modifier.fillMaxWidth(),
				uiState.questionCorrectCount != uiState.questionTotalCount,
				onRetry,
				onNext
			)
		}
	}
}

/**
 * Runs when the sheet collapses. It only asks the test view model to pause if needed.
 */
private fun clearSelection(toeicPart2ViewModel: ToeicPart2ViewModel) {
	toeicPart2ViewModel.pauseIfNeeded()
}

private fun restartTest(
	toeicTestViewModel: ToeicTestViewModel,
	toeicPart2TestResultViewModel: TestResultViewModel,
	toeicPart2ViewModel: ToeicPart2ViewModel,
	navController: NavController,
) {
    toeicTestViewModel.trackStudyFinished()
	toeicPart2TestResultViewModel.sendLogClickAction(false)
	// Navigation waits until loadRetryUnits invokes this callback.
	toeicPart2ViewModel.loadRetryUnits {
		restartPart2Test(toeicPart2TestResultViewModel, navController, toeicPart2ViewModel)
	}
}

private fun restartPart2Test(
	toeicPart2TestResultViewModel: TestResultViewModel,
	navController: NavController,
	toeicPart2ViewModel: ToeicPart2ViewModel,
) {
	toeicPart2TestResultViewModel.sendLogScreenTime()
	navController.navigate(ExamScreen.PART_2_TEST.routeName)
	// Posting puts the media player setup on a later main-looper turn, after the navigate call has
	// returned.
	Handler(Looper.getMainLooper()).post {
		refreshPart2(toeicPart2ViewModel)
	}
}

private fun refreshPart2(toeicPart2ViewModel: ToeicPart2ViewModel) {
	toeicPart2ViewModel.initializeMediaPlayer()
}

private fun onTestEnded(
	toeicTestViewModel: ToeicTestViewModel,
	toeicPart2TestResultViewModel: TestResultViewModel,
	toeicPart2ViewModel: ToeicPart2ViewModel,
	navController: NavController,
	activity: AppCompatActivity,
) {
    toeicTestViewModel.trackStudyFinished()
	toeicPart2TestResultViewModel.sendLogClickAction(true)
	// The session is reset and a new id is made before the reload, so later logs carry the new
	// session id.
	toeicPart2ViewModel.resetPlayback()
	toeicPart2ViewModel.resetSession()
	toeicPart2ViewModel.generateSessionId()
	// The first callback loads the Part 2 units and navigates. The second one finishes the
	// activity.
	toeicTestViewModel.reloadQuestionUnits(
		{ onReturnToTest(toeicPart2ViewModel, toeicPart2TestResultViewModel, navController) },
		{ finishActivity(activity) }
	)
}

private fun onReturnToTest(
	toeicPart2ViewModel: ToeicPart2ViewModel,
	toeicPart2TestResultViewModel: TestResultViewModel,
	navController: NavController,
) {
	toeicPart2ViewModel.loadQuestionUnits {
		navigateToPart2Test(toeicPart2TestResultViewModel, navController, toeicPart2ViewModel)
	}
}

private fun navigateToPart2Test(
	toeicPart2TestResultViewModel: TestResultViewModel,
	navController: NavController,
	toeicPart2ViewModel: ToeicPart2ViewModel,
) {
	toeicPart2TestResultViewModel.sendLogScreenTime()
	navController.navigate(ExamScreen.PART_2_TEST.routeName)
	Handler(Looper.getMainLooper()).post {
		refreshAfterNavigation(toeicPart2ViewModel)
	}
}

private fun refreshAfterNavigation(toeicPart2ViewModel: ToeicPart2ViewModel) {
	// Any media still playing is stopped before the player is initialised again.
	toeicPart2ViewModel.stopMedia()
	toeicPart2ViewModel.initializeMediaPlayer()
}

private fun finishActivity(activity: AppCompatActivity) {
	activity.finish()
}

private fun handleSheetState(
	toeicPart2TestResultViewModel: TestResultViewModel,
	activity: AppCompatActivity,
) {
	// This goes by the value in the ui state, which both gestures and the LaunchedEffect keep in
	// step with the sheet.
	when (toeicPart2TestResultViewModel.uiState.bottomSheetValue) {
		BottomSheetValue.Collapsed -> {
			toeicPart2TestResultViewModel.sendLogScreenTime()
			activity.finish()
		}
		BottomSheetValue.Expanded -> toeicPart2TestResultViewModel.collapseBottomSheet()
	}
}

private fun closeTestResult(
	toeicPart2TestResultViewModel: TestResultViewModel,
	toeicTestViewModel: ToeicTestViewModel,
	activity: AppCompatActivity,
) {
	// The logs are sent before the player stops and the activity finishes.
	toeicPart2TestResultViewModel.sendLogClickClose()
	toeicPart2TestResultViewModel.sendLogScreenTime()
	toeicTestViewModel.playerStop()
	activity.finish()
}

private fun openExplanation(
	explanationSheetViewModel: ToeicPart2ResultViewModel,
	toeicPart2ViewModel: ToeicPart2ViewModel,
	toeicPart2TestResultViewModel: TestResultViewModel,
	itemUiState: ToeicPart2TestResultItemUiState,
) {
	// The sheet's questions are loaded at the tapped item's page along with the answered records.
	// The expand only changes the ui state, and the LaunchedEffect then opens the sheet.
	explanationSheetViewModel.loadQuestions(currentPage = itemUiState.page, studiedRecords = toeicPart2ViewModel.getAnsweredRecords())
	toeicPart2TestResultViewModel.expandBottomSheet()
}

private fun onBottomSheetChanged(
	toeicPart2TestResultViewModel: TestResultViewModel,
	bottomSheetValue: BottomSheetValue,
) {
	// Writing a value that came from a gesture restarts the LaunchedEffect. Since the sheet
	// already shows that value, only its callbacks run.
	toeicPart2TestResultViewModel.updateBottomSheetValue(bottomSheetValue)
}

private fun toggleExplanationSheet(
	explanationSheetViewModel: ToeicPart2ResultViewModel,
	toeicPart2ViewModel: ToeicPart2ViewModel,
	isImp: Boolean,
) {
	// True means the sheet was expanded and false means it was collapsed; both are only called
	// once an item has been tapped.
	if (isImp) {
		// This expects loadQuestions to have filled the list with an entry at currentPage, because
		// indexing out of range would throw.
		val questionId = explanationSheetViewModel.questionState.questions[explanationSheetViewModel.questionState.currentPage]
            .id
		// When there is no current question unit, an empty string is sent in its place.
		val mediaFileName =
			toeicPart2ViewModel.getPageState().getCurrentQuestionUnitUiState()?.id ?: ""
		explanationSheetViewModel.sendImpLog(
            questionId,
			mediaFileName,
			false,
			toeicPart2ViewModel.getSessionId()
		)
	} else {
		// On collapse, both the close log and the screen time log for the sheet are sent.
		explanationSheetViewModel.sendLogClose()
		explanationSheetViewModel.sendLogScreenTime()
	}
}

@Composable
private fun ResultTitleBar(onClose: () -> Unit = {}) {
	// The close button sits at the start and the title is centred over the full width.
	Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)
    ) {
		CloseButton(
			modifier = Modifier.align(Alignment.CenterStart).padding(start = 4.dp),
			onClick = onClose
		)
		Text(
			stringResource(link.prirovex.mikanandroid.R.string.test_result),
			modifier = Modifier.align(Alignment.Center),
			color = TitleTextColor,
			fontSize = 16.sp,
			fontWeight = FontWeight.Bold
		)
	}
}
