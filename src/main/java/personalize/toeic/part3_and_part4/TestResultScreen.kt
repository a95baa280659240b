/*
 * Shows the part 3 and 4 test result as a score card, one row per question and a bottom sheet that
 * starts collapsed with no peek height. Whether the sheet is open is held in the result view
 * model's uiState. Swipes report back to it through confirmStateChange, and a LaunchedEffect moves
 * the sheet to whatever value it holds. Tapping a row loads that question's records into the
 * explanation view model before the sheet is asked to expand. All four view models are scoped to
 * the activity, so they are shared with other screens of the same activity.
 */
package personalize.toeic.part3_and_part4

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import app.util.UlidValidator
import link.mikan.mikanandroid.ui.toeic.CloseButton
import link.mikan.mikanandroid.ui.toeic.ResultCard
import link.prirovex.mikanandroid.ui.personalize.toeic.PersonalizeToeicTestViewModel
import link.prirovex.mikanandroid.ui.personalize.toeic.ToeicPart
import link.prirovex.mikanandroid.ui.toeic.ToeicBottomBar
import link.prirovex.mikanandroid.ui.toeic.ToeicQuestion

// Written from its caller (PersonalizeToeicTestActivity's PART_3_AND_4_TEST_RESULT destination;
// no file holds it): the part 3/4 result that PersonalizeToeicPart3AndPart4Screen's answer fills
// in the activity-scoped PersonalizeToeicPart3AndPart4TestResultViewModel (verifyAnswers), shown
// with the built TOEIC result pieces as parts 5 and 7 show theirs. The part's view model offers no
// public load of the wrong units, so the retry button stays off. A tapped question opens the
// part's explanation sheet (ToeicPart3AndPart4TestResultScreens.TestResultContent) on its page.
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TestResultScreen(navController: NavController, isSkillCheck: Boolean) {
    // A host that is not an AppCompatActivity makes this screen draw nothing at all.
    val activity = LocalContext.current as? AppCompatActivity ?: return
    val toeicTestViewModel: PersonalizeToeicTestViewModel = hiltViewModel(activity)
    val practiceViewModel = hiltViewModel<PersonalizeToeicPart3AndPart4ViewModel>(activity)
    val viewModel = hiltViewModel<PersonalizeToeicPart3AndPart4TestResultViewModel>(activity)
    val explanationViewModel = hiltViewModel<Part3And4ExplanationViewModel>(activity)
    // The key is a constant, so study-finished is tracked once when the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(true) { toeicTestViewModel.trackStudyFinished() }
    val uiState = viewModel.uiState
    BackHandler {
        // Back first collapses an expanded sheet, and only a collapsed sheet lets back finish the
        // activity.
        if (uiState.bottomSheetValue == BottomSheetValue.Expanded) viewModel.collapseBottomSheet() else activity.finish()
    }
    // confirmStateChange copies each gesture target into the view model and always returns true,
    // so no swipe is refused and the view model stays in step with the sheet.
    val sheetState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed, confirmStateChange = { viewModel.updateBottomSheetValue(it); true })
    )
    // Re-runs each time the stored value changes. Any value other than Expanded collapses the
    // sheet.
    LaunchedEffect(uiState.bottomSheetValue) {
        if (uiState.bottomSheetValue == BottomSheetValue.Expanded) sheetState.bottomSheetState.expand() else sheetState.bottomSheetState.collapse()
    }
    BottomSheetScaffold(
        sheetContent = ToeicPart3AndPart4TestResultScreens.TestResultContent,
        scaffoldState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        sheetPeekHeight = 0.dp,
    ) {
        Column {
            CloseButton(onClick = { activity.finish() })
            // A weight with fill = false lets the list shrink to its content while never pushing
            // the bottom bar off screen.
            Column(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())) {
                ResultCard(
                    correctCount = uiState.questionCorrectCount,
                    questionCount = uiState.questionTotalCount,
                    resultMessage = uiState.questionResultMessage,
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                )
                // Each row's click loads its records before expanding, so the sheet opens on that
                // question rather than on the one loaded before it.
                uiState.testResultItems.forEachIndexed { index, item ->
                    ToeicQuestion(
                        num = item.questionNumber,
                        text = item.sentence,
                        result = item.testResultType,
                        index = index,
                        size = uiState.testResultItems.size,
                        onClick = {
                            explanationViewModel.loadRecords(item.page, practiceViewModel.studiedRecords)
                            viewModel.expandBottomSheet()
                        },
                    )
                }
            }
            // The wrong-answer button is off and its handler does nothing. On next, a skill check
            // finishes at once. Otherwise a failed load, an empty unit list or a type id that
            // matches no part all finish the activity, and only a found part is navigated to.
            ToeicBottomBar(
                modifier = Modifier,
                isWrongButtonEnabled = false,
                onClickWrong = {},
                onClickNext = {
                    // Skill check ends here; a usual practice loads the next units and opens their part.
                    if (isSkillCheck) return@ToeicBottomBar activity.finish()
                    toeicTestViewModel.trackStudyStarted()
                    practiceViewModel.loadQuestionUnits(
                        onSuccess = { units ->
                            val part = units.firstOrNull()?.let {
                                // The first unit's type id is normalized, and a null result
                                // becomes an empty string before the lookup.
                                ToeicPart.findByStartScreenId(UlidValidator.normalizeId(it.questionType.id).orEmpty())
                            }
                            if (part == null) activity.finish() else navController.navigate(part.routeName)
                        },
                        onFailure = { activity.finish() },
                    )
                },
            )
        }
    }
}
