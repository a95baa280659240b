/*
 * Shows the result of a Part 6 test: a score card, one row per question, a timing table and a
 * caption, with an explanation bottom sheet hidden below at zero peek height. The public screen
 * gets four activity-scoped view models through Hilt and passes their calls into a stateless
 * content composable as callbacks. The sheet's open or closed value is kept in the result view
 * model's UI state. The scaffold reports drags through confirmStateChange, and a LaunchedEffect
 * moves the scaffold to match whenever the stored value changes. Finish and retry reload questions
 * and then navigate, while closing resumes the view model and ends the activity.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package app.personalize.part6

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
import app.util.normalizeId
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestViewModel
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
import link.mikan.mikanandroid.ui.toeic.CloseButton as ToeicCloseButton
import link.prirovex.mikanandroid.ui.toeic.ToeicExplanationButton
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar as ToeicResultBottomButtons
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion as ToeicResultRow
import link.mikan.mikanandroid.ui.toeic.ResultCard as ToeicResultScore
import link.prirovex.mikanandroid.ui.toeic.QuestionRangeTimes as ToeicTimeRows
import link.prirovex.mikanandroid.ui.toeic.TimeLabelsHeader as ToeicTimeRowsHeader

/**
 * Decides what back does from the stored sheet value, not from the scaffold's own state. An
 * expanded sheet is collapsed and the screen stays. A collapsed one calls onResume and then
 * finishes the activity. So the first back press while reading explanations only hides the sheet.
 */
private fun onBottomSheetStateChange(
    toeicPart6TestResultViewModel: PersonalizeToeicPart6TestResultViewModel,
    activity: AppCompatActivity,
) {
    when(toeicPart6TestResultViewModel.getUiState().bottomSheetValue) {
        BottomSheetValue.Expanded -> {
            toeicPart6TestResultViewModel.collapseBottomSheet()
        }
        BottomSheetValue.Collapsed -> {
            toeicPart6TestResultViewModel.onResume()
            activity.finish()
        }
    }
}

@Composable
fun PersonalizeToeicPart6TestResultScreen(
    navController: NavController,
    isSkillCheck: Boolean,
) {
    // If the context is not an AppCompatActivity, the composable returns at once and draws
    // nothing. Each view model below is scoped to the activity, so any composable in the same
    // activity that asks with that owner gets the same instance.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val toeicTestViewModel = hiltViewModel<PersonalizeToeicTestViewModel>(viewModelStoreOwner = activity)
    val toeicPart6ViewModel = hiltViewModel<PersonalizeToeicPart6ViewModel>(viewModelStoreOwner = activity)
    val toeicPart6TestResultViewModel =
        hiltViewModel<PersonalizeToeicPart6TestResultViewModel>(viewModelStoreOwner = activity)
    val explanationSheetViewModel =
        hiltViewModel<PersonalizeToeicPart6TestResultExplanationSheetViewModel>(viewModelStoreOwner = activity)

    // The constant key makes the effect run once, when the screen enters composition, and not
    // again on recomposition.
    LaunchedEffect(true) {
        toeicTestViewModel.trackStudyFinished()
    }
    // System back goes through the sheet check, so it collapses an open sheet before it can close
    // the screen.
    BackHandler(onBack = {
        onBottomSheetStateChange(toeicPart6TestResultViewModel, activity)
    })
    ToeicPart6TestResultScreenContent(
        uiState = toeicPart6TestResultViewModel.getUiState(),
        isSkillCheck = isSkillCheck,
        sheetContent = { TestResultDetailScreen() },
        onBack = {
            fun closeTest() {
                // Unlike system back, the close button skips the sheet check: it always dismisses,
                // resumes and finishes, even with the sheet open.
                toeicPart6TestResultViewModel.onDismiss()
                toeicPart6TestResultViewModel.onResume()
                activity.finish()
            }
            closeTest()
        },
        onFinish = {
            fun finishTest() {
                // Tracking is recorded before loading starts, so it is logged even when the load
                // fails and the activity finishes.
                toeicTestViewModel.trackStudyStarted()
                toeicPart6TestResultViewModel.setSwipeEnabled(true)
                // Empty results or a failure finish the activity. Otherwise the first question's
                // type id is normalized, with null becoming an empty string, and used to find a
                // ToeicPart. When no part matches, nothing navigates and the screen stays open.
                toeicPart6ViewModel.loadQuestions(
                    isRestartingExercise = true,
                    onSuccess = {
                        if (it.isEmpty()) {
                            activity.finish()
                        } else {
                            val part = ToeicPart.findByStartScreenId(
                                normalizeId(
                                    it.first().questionType.id
                                ).orEmpty()
                            )
                            if (part != null) {
                                navController.navigate(part.routeName)
                            }
                        }
                    },
                    onFailure = {
                        activity.finish()
                    }
                )
                // onResume runs after loadQuestions returns rather than from its callbacks, so it
                // runs whichever way the load turns out.
                toeicPart6TestResultViewModel.onResume()
            }
            finishTest()
        },
        onRetry = {
            fun retryTest() {
                toeicTestViewModel.trackStudyStarted()
                // Retry turns swipe off, while finish turns it on.
                toeicPart6TestResultViewModel.setSwipeEnabled(false)
                // onResume and navigation run only inside this callback. With no failure path
                // given here, the screen stays put if the callback never runs.
                toeicPart6ViewModel.loadWrongQuestionUnits {
                    toeicPart6TestResultViewModel.onResume()
                    navController.navigate(ToeicPart.PART_6_TEST.routeName)
                }
            }
            retryTest()
        },
        onShowExplanation = {
            fun showExplanation() {
                // With no index passed, the sheet opens at the view model's default position.
                // Clicking a row passes that item's page instead.
                explanationSheetViewModel.loadStudiedRecords(
                    studiedRecords = toeicPart6ViewModel.studiedRecords
                )
                // This only changes the stored UI state. The content's LaunchedEffect sees the new
                // value and animates the scaffold open.
                toeicPart6TestResultViewModel.expandBottomSheet()
            }
            showExplanation()
        },
        onItemClick = {
            fun onExplanationItemClick(itemUiState: PersonalizeToeicPart6TestResultItemUiState) {
                explanationSheetViewModel.loadStudiedRecords(
                    index = itemUiState.page,
                    studiedRecords = toeicPart6ViewModel.studiedRecords
                )
                toeicPart6TestResultViewModel.expandBottomSheet()
            }
            onExplanationItemClick(it)
        },
        onBottomSheetValueChange = {
            toeicPart6TestResultViewModel.updateBottomSheetValue(it)
        },
        onBottomSheetStateChange = {
        }
    )
}

@Composable
private fun ToeicPart6TestResultScreenContent(
    uiState: PersonalizeToeicPart6TestResultUiState,
    isSkillCheck: Boolean,
    sheetContent: @Composable ColumnScope.() -> Unit,
    onBack: () -> Unit = {},
    onFinish: () -> Unit = {},
    onRetry: () -> Unit = {},
    onShowExplanation: () -> Unit = {},
    onItemClick: (PersonalizeToeicPart6TestResultItemUiState) -> Unit = {},
    onBottomSheetValueChange: (BottomSheetValue) -> Unit = {},
    onBottomSheetStateChange: (Boolean) -> Unit = {},
) {
    // Passed to every row as size. For four items, size is 3 and index runs from 0 to 3; for an
    // empty list it is -1.
    val lastIndex = uiState.testResultItems.lastIndex
    // Every proposed sheet change, whether dragged or set by code, is sent to the view model first
    // and then allowed by returning true. This keeps the stored value in step with user drags,
    // which the back handler depends on.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(
            initialValue = BottomSheetValue.Collapsed,
            confirmStateChange = { bottomSheetValue ->
                onBottomSheetValueChange(bottomSheetValue)
                true
            }
        )
    )
    // Sheet state changes are reported only after an item has opened the sheet
    var shouldSendLog by remember { mutableStateOf(false) }

    // Runs again only when the stored value changes. The isExpanded and isCollapsed checks skip
    // the animation when the scaffold is already there, for example after a drag that
    // confirmStateChange has just reported.
    LaunchedEffect(uiState.bottomSheetValue) {
        when (uiState.bottomSheetValue) {
            BottomSheetValue.Collapsed -> {
                if (scaffoldState.bottomSheetState.isExpanded) {
                    scaffoldState.bottomSheetState.collapse()
                }
                // Closing is reported only after a row click has set shouldSendLog. Opening from
                // the explanation button alone leaves it false.
                if (shouldSendLog) {
                    onBottomSheetStateChange(false)
                }
            }
            BottomSheetValue.Expanded -> {
                if (scaffoldState.bottomSheetState.isCollapsed) {
                    scaffoldState.bottomSheetState.expand()
                }
                if (shouldSendLog) {
                    onBottomSheetStateChange(true)
                }
            }
        }
    }

    // A zero peek height hides the sheet completely while it is collapsed.
    BottomSheetScaffold(
        sheetContent = sheetContent,
        scaffoldState = scaffoldState,
        topBar = {
            TitleBar(onBackClick = onBack)
        },
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            // weight with fill = false gives the scroll area at most the height left over, so the
            // bottom buttons below it stay on screen however long the list is.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
            ) {
                ToeicResultScore(
                    uiState.questionCorrectCount,
                    uiState.questionTotalCount,
                    uiState.questionResultMessage,
                    Modifier.padding(start = 20.dp, end = 20.dp)
                )
                Spacer(modifier = Modifier.height(16.dp))
                ToeicExplanationButton {
                    onShowExplanation()
                }
                Spacer(modifier = Modifier.height(16.dp))
                Column(
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .border(1.dp, AppFonts.colors.border, RoundedCornerShape(8.dp))
                ) {
                    // A row click sets shouldSendLog before calling onItemClick, so the sheet
                    // change that follows is reported.
                    uiState.testResultItems.forEachIndexed { index, item ->
                        ToeicResultRow(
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
                Spacer(modifier = Modifier.height(16.dp))
                // This guard is needed because first() and last() below throw
                // NoSuchElementException on an empty list.
                if (uiState.testResultItems.isNotEmpty()) {
                    Column(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .border(1.dp, AppFonts.colors.border, RoundedCornerShape(8.dp))
                    ) {
                        ToeicTimeRowsHeader()
                        // The range runs from the first row's question number to the last row's,
                        // for example 131 to 134 for four rows.
                        ToeicTimeRows(
                            uiState.testResultItems.first().questionNumber,
                            uiState.testResultItems.last().questionNumber,
                            uiState.answeredTime,
                            uiState.diffTime,
                            uiState.isSolvedQuickly
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = uiState.caption,
                        modifier = Modifier.padding(start = 20.dp, end = 20.dp),
                        color = AppFonts.colors.textSecondary,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            // The second argument is true only outside a skill check when some answers were wrong.
            // Three of four correct gives true, and four of four gives false.
            ToeicResultBottomButtons(
                Modifier.fillMaxWidth(),
                !isSkillCheck && uiState.questionCorrectCount != uiState.questionTotalCount,
                onRetry,
                onFinish
            )
        }
    }
}

@Composable
private fun TitleBar(
    onBackClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
    ) {
        // The close button sits at the start edge. The title is centred over the full width, so it
        // does not shift to make room for the button.
        ToeicCloseButton(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 4.dp),
            onBackClick
        )
        Text(
            text = stringResource(R.string.toeic_test_result_title),
            modifier = Modifier.align(Alignment.Center),
            color = AppFonts.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
