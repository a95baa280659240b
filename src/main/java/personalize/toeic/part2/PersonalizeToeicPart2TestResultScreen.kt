/*
 * Shows the result of a TOEIC Part 2 test run: a score card, a tappable list of questions with
 * their outcome, a table of answer times, and a bottom bar for retrying or moving on, plus a
 * bottom sheet that explains a tapped question. The public composable gets four view models scoped
 * to the hosting activity and hands callbacks to a stateless content composable. The sheet's open
 * or closed state lives in the result view model's uiState. User drags reach the view model
 * through confirmStateChange, and an effect moves the scaffold to match the stored value.
 * Navigation callbacks reset or reload the Part 2 session, then start the media player in a task
 * posted to the main looper.
 */
package personalize.toeic.part2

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
import link.prirovex.mikanandroid.R
import app.util.UlidValidator
import link.prirovex.mikanandroid.compose.theme.AppTheme
import link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestViewModel
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.toeic.AnswerTimeRow
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import personalize.toeic.part2.TestResultExplanationSheet as PersonalizeToeicPart2ResultExplanationSheet

@Composable
fun PersonalizeToeicPart2TestResultScreen(
    navController: NavController,
    showBottomBar: Boolean
) {
    // Draws nothing when the context is not an AppCompatActivity, because the view models below
    // are keyed to the activity and several callbacks call finish on it.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    // Passing the activity as the owner gives the same instances to every screen in this activity
    // that asks this way, so the session and studied records read here are the ones the test
    // screen filled.
    val toeicTestViewModel: PersonalizeToeicTestViewModel = hiltViewModel(activity)
    val toeicPart2ViewModel: PersonalizeToeicPart2ViewModel = hiltViewModel(activity)
    val toeicPart2TestResultViewModel: PersonalizeToeicPart2TestResultViewModel = hiltViewModel(activity)
    val explanationSheetViewModel: PersonalizeToeicPart2ResultExplanationViewModel = hiltViewModel(activity)

    // The key is a constant, so this runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyFinished()
    }

    // Back first closes an open explanation sheet; only a back press while the sheet is collapsed
    // leaves the activity.
    BackHandler {
        onSheetStateChanged(toeicPart2TestResultViewModel, activity)
    }

    ToeicPart2TestResultScreenContent(
        uiState = toeicPart2TestResultViewModel.getUiState,
        showBottomBar = showBottomBar,
        sheetContent = { PersonalizeToeicPart2ResultExplanationSheet() },
        onExitTest = { onExitTest(toeicPart2TestResultViewModel, toeicTestViewModel, activity) },
        onShowResults = {
            onShowResults(
                toeicTestViewModel,
                toeicPart2TestResultViewModel,
                toeicPart2ViewModel,
                activity,
                navController,
            )
        },
        onRetryClick = {
            onRetryClick(
                toeicTestViewModel,
                toeicPart2TestResultViewModel,
                toeicPart2ViewModel,
                navController
            )
        },
        onSheetHidden = { resetPart2Session(toeicPart2ViewModel) },
        onItemClick = { item ->
            showItemExplanation(
                explanationSheetViewModel,
                toeicPart2ViewModel,
                toeicPart2TestResultViewModel,
                item
            )
        },
        onBottomSheetValueChange = { bottomSheetValue ->
            toeicPart2TestResultViewModel.updateBottomSheetState(bottomSheetValue)
        },
        onBottomSheetToggled = {}
    )
}

private fun onSheetStateChanged(
    testResultViewModel: PersonalizeToeicPart2TestResultViewModel,
    activity: AppCompatActivity
) {
    // Reads the sheet value from uiState, not from the scaffold, so it depends on
    // onBottomSheetValueChange keeping the view model in step with user drags.
    when (testResultViewModel.getUiState.bottomSheetValue) {
        BottomSheetValue.Expanded -> {
            testResultViewModel.collapseBottomSheet()
        }
        BottomSheetValue.Collapsed -> {
            testResultViewModel.onSettingsDismissed()
            activity.finish()
        }
    }
}

private fun onExitTest(
    toeicPart2TestResultViewModel: PersonalizeToeicPart2TestResultViewModel,
    toeicTestViewModel: PersonalizeToeicTestViewModel,
    activity: AppCompatActivity
) {
    toeicPart2TestResultViewModel.onCloseClicked()
    toeicPart2TestResultViewModel.onSettingsDismissed()
    // Playback is stopped before finish so that closing the screen does not leave audio running.
    toeicTestViewModel.playerStop()
    activity.finish()
}

private fun onShowResults(
    toeicTestViewModel: PersonalizeToeicTestViewModel,
    toeicPart2TestResultViewModel: PersonalizeToeicPart2TestResultViewModel,
    toeicPart2ViewModel: PersonalizeToeicPart2ViewModel,
    activity: AppCompatActivity,
    navController: NavController
) {
    // Starts a fresh run: it resets speed and media, clears the session, takes a new session id,
    // and then loads question units. An empty result or a load failure closes the activity.
    toeicTestViewModel.trackStudyStarted()
    toeicPart2TestResultViewModel.onAnswerIconToggled(isToggled = true)
    toeicPart2ViewModel.resetSpeedAndMediaController()
    toeicPart2ViewModel.resetSession()
    toeicPart2ViewModel.regenerateSessionId()
    toeicPart2ViewModel.loadQuestionUnits(
        onSuccess = { questionUnits ->
            if (questionUnits.isEmpty()) {
                activity.finish()
            } else {
                toeicPart2TestResultViewModel.onSettingsDismissed()
                // Navigates only when findByStartScreenId finds a part for the first unit's
                // normalized question type id. If it finds none, the screen stays put, but the
                // media reset below still runs.
                val authorQuestionGroupTypeId =
                    UlidValidator.normalizeId(questionUnits.first().questionType.id) ?: ""
                ToeicPart.findByStartScreenId(authorQuestionGroupTypeId)?.let { toeicPart ->
                    navController.navigate(toeicPart.routeName)
                }
                // 画面遷移の後にメインスレッドで実行する
                Handler(Looper.getMainLooper()).post {
                    // Posting places this after the navigate call and after the current
                    // main-thread message, so the player is stopped and rebuilt once the
                    // destination is in place.
                    toeicPart2ViewModel.stopMedia()
                    toeicPart2ViewModel.initializeMediaPlayer()
                }
            }
        },
        onFailure = {
            activity.finish()
        }
    )
}

private fun onRetryClick(
    toeicTestViewModel: PersonalizeToeicTestViewModel,
    toeicPart2TestResultViewModel: PersonalizeToeicPart2TestResultViewModel,
    toeicPart2ViewModel: PersonalizeToeicPart2ViewModel,
    navController: NavController
) {
    toeicTestViewModel.trackStudyStarted()
    // Unlike onShowResults, this turns the answer icon off and leaves the session as it is.
    // retryFailedQuestions decides when to call back, and navigation happens only through that
    // callback.
    toeicPart2TestResultViewModel.onAnswerIconToggled(isToggled = false)
    toeicPart2ViewModel.retryFailedQuestions(
        callBack = {
            navigateToPart2Test(toeicPart2TestResultViewModel, navController, toeicPart2ViewModel)
        }
    )
}

private fun navigateToPart2Test(
    toeicPart2TestResultViewModel: PersonalizeToeicPart2TestResultViewModel,
    navController: NavController,
    toeicPart2ViewModel: PersonalizeToeicPart2ViewModel
) {
    // The sheet state is dismissed before leaving. The media player is initialized in a posted
    // task, after the navigate call has returned.
    toeicPart2TestResultViewModel.onSettingsDismissed()
    navController.navigate(ToeicPart.PART_2_TEST.routeName)
    Handler(Looper.getMainLooper()).post {
        notifyNavigationComplete(toeicPart2ViewModel)
    }
}

private fun notifyNavigationComplete(toeicPart2ViewModel: PersonalizeToeicPart2ViewModel) {
    toeicPart2ViewModel.initializeMediaPlayer()
}

private fun resetPart2Session(toeicPart2ViewModel: PersonalizeToeicPart2ViewModel) {
    // Runs each time uiState reports Collapsed, including the effect's first run at composition,
    // so it also runs when the screen first appears.
    toeicPart2ViewModel.pauseIfNeeded()
}

private fun showItemExplanation(
    explanationSheetViewModel: PersonalizeToeicPart2ResultExplanationViewModel,
    toeicPart2ViewModel: PersonalizeToeicPart2ViewModel,
    toeicPart2TestResultViewModel: PersonalizeToeicPart2TestResultViewModel,
    item: PersonalizeToeicPart2TestResultItem
) {
    // item.page is passed as the question index, and the records come from the shared Part 2 view
    // model. The sheet reads them after expandBottomSheet changes uiState, and the content effect
    // then animates it open.
    explanationSheetViewModel.updateStudiedRecords(
        questionIndex = item.page,
        studiedRecords = toeicPart2ViewModel.studiedRecords
    )
    toeicPart2TestResultViewModel.expandBottomSheet()
}

@Composable
private fun ToeicPart2TestResultHeader(
    onCloseClick: () -> Unit = {}
) {
    // The close button is aligned to the start edge and the title is centered over the full width,
    // so the title stays centered whatever size the button has.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        ToeicCloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onCloseClick
        )
        Text(
            text = stringResource(R.string.toeic_test_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = AppTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToeicPart2TestResultScreenContent(
    uiState: PersonalizeToeicPart2TestResultUiState,
    showBottomBar: Boolean,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onExitTest: () -> Unit = {},
    onShowResults: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onSheetHidden: () -> Unit = {},
    onItemClick: (PersonalizeToeicPart2TestResultItem) -> Unit = {},
    onBottomSheetValueChange: (BottomSheetValue) -> Unit = {},
    onBottomSheetToggled: (Boolean) -> Unit = {}
) {
    // lastIndex is -1 for an empty list. For three items it is 2, and that value is passed to each
    // row as its size.
    val lastIndex = uiState.testResultItems.lastIndex
    // Every value the sheet proposes is forwarded to the caller, and the lambda always returns
    // true, so no drag is refused. The view model then learns of the change, and the effect below
    // sees the new value.
    val bottomSheetState = rememberBottomSheetState(
        initialValue = BottomSheetValue.Collapsed,
        confirmStateChange = { bottomSheetValue ->
            onBottomSheetValueChange(bottomSheetValue)
            true
        }
    )
    val scaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = bottomSheetState)
    // Stays false until a question is tapped, so the first Collapsed run of the effect does not
    // call onBottomSheetToggled. Because it uses remember and not rememberSaveable, it goes back
    // to false when the state is recreated.
    val shouldSendLog = remember { mutableStateOf(false) }

    // uiState のシート状態に合わせてボトムシートを開閉する
    LaunchedEffect(uiState.bottomSheetValue) {
        // The isExpanded and isCollapsed checks skip the animation when the scaffold already shows
        // the target. That happens when the value came from a drag reported through
        // confirmStateChange.
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                // Called on every Collapsed value, with or without an animation, so the Part 2
                // player is paused whenever the sheet ends up closed.
                onSheetHidden()
                if (shouldSendLog.value) {
                    onBottomSheetToggled(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog.value) {
                    onBottomSheetToggled(true)
                }
            }
        }
    }

    // With a peek height of 0 the sheet is fully hidden while collapsed, so it only appears when
    // expandBottomSheet moves uiState to Expanded.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            ToeicPart2TestResultHeader(onExitTest)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp
    ) {
        Column {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                Column {
                    ResultCard(
                        uiState.questionCorrectCount,
                        uiState.questionTotalCount,
                        uiState.questionResultMessage,
                        Modifier.padding(start = 20.dp, end = 20.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, AppTheme.colors.border, RoundedCornerShape(8.dp))
                ) {
                    // Each row gets its own index and the shared last index. With three items the
                    // indexes run from 0 to 2 and the size is 2.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicQuestion(
                            item.questionNumber,
                            item.sentence,
                            result = item.testResultType,
                            index = index,
                            size = lastIndex,
                            onClick = {
                                shouldSendLog.value = true
                                onItemClick(item)
                            }
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, AppTheme.colors.border, RoundedCornerShape(8.dp))
                ) {
                    TimeLabelsHeader()
                    // Uses the same items and indexes as the question list, so the time rows line
                    // up one to one with the questions above.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        AnswerTimeRow(
                            item.questionNumber,
                            item.answeredTime,
                            item.diffTime,
                            item.isSolvedQuickly,
                            index,
                            uiState.testResultItems.lastIndex
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The flag is true only when showBottomBar is false and not every answer is correct.
            // For example, 7 of 10 correct gives true, while 10 of 10 gives false.
            ToeicBottomBar(
                Modifier.fillMaxWidth(),
                !showBottomBar && uiState.questionCorrectCount != uiState.questionTotalCount,
                onRetryClick,
                onShowResults
            )
        }
    }
}
