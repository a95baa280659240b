/*
 * Turns the quiz screen's callbacks into calls on the R1 view models, the modal sheet and the
 * navigation controller. The sheet is shown by launching on the given coroutine scope, because
 * show() suspends. The result screen is reached by two routes: onFinish, and the second callback
 * handed to selectChoice. Each route first calls logTestResult and navigates only from inside its
 * callback. There it sets the explanation page, verifies answers, navigates to the result route
 * and then logs the session close.
 */
package toeic.r1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.navigation.NavController
import ui.ixsanex.r1.IxsanexR1ViewModel
import ui.ixsanex.r1.R1QuestionUiState
import ui.ixsanex.r1.R1TestResultExplanationViewModel
import ui.ixsanex.r1.R1TestResultViewModel
import ui.ixsanex.r1.R1UiState
import ui.ixsanex.r1.TestResultListener
import app.ixsanex.log.ExplanationDisplayMode
import app.ixsanex.log.ExamScreen

/**
 * Keeps the screen's view models, sheet state and scope, plus the uiState as handed over when the
 * screen built this listener.
 */
@OptIn(ExperimentalMaterialApi::class)
class ToeicR1Listener internal constructor(private val r1ViewModel: IxsanexR1ViewModel, private val activity: AppCompatActivity, private val scope: CoroutineScope, private val bottomState: ModalBottomSheetState, private val explanationSheetViewModel: R1TestResultExplanationViewModel, private val r1TestResultViewModel: R1TestResultViewModel, private val uiState: R1UiState, private val navController: NavController) : TestResultListener {

    override fun onClickBack() {
        // Sends the screen-time log before finish() closes the activity.
        r1ViewModel.sendScreenTimeLog()
        activity.finish()
    }

    override fun onClickSetting() {
        // Sets the loading flag before the sheet opens.
        r1ViewModel.setLoading(true)
        scope.launch { bottomState.show() }
    }

    override fun onNavigate(arg: ExplanationDisplayMode?) {
        r1ViewModel.updateAutoShowSetting(arg)
    }

    override fun onPageFinished() {
        r1ViewModel.showStartDialog()
    }

    override fun onFinish() {
        val answerStatus = uiState.currentQuestionUnit?.answerStatus
        // Ignores finish while the current unit is answered and loading is set, the same condition
        // under which Content shows the explanation-mode dialog.
        if (answerStatus?.isAnswered == true && uiState.isLoading) {
            return
        }
        r1ViewModel.finishSession()
        // Session state is finished first, and the move to the result screen waits until
        // logTestResult invokes its callback.
        r1ViewModel.logTestResult { navigateToResultSafe(explanationSheetViewModel, r1ViewModel, r1TestResultViewModel, navController) }
    }

    override fun onShowExplanation() {
        // Points the explanation sheet at the current unit index before the sheet is shown, so it
        // opens on that unit.
        explanationSheetViewModel.setCurrentPage(
            studiedRecords = r1ViewModel.studiedRecords,
            questionUnitIndex = r1ViewModel.uiState.currentQuestionUnitIndex
        )
        r1ViewModel.setLoading(false)
        scope.launch { bottomState.show() }
    }

    override fun onChoiceSelected(singlePageUiState: R1QuestionUiState, choice: R1QuestionUiState.Choice) {
        // The view model receives two callbacks, one opening the explanation sheet and one
        // starting the result navigation; the view model decides which one runs.
        r1ViewModel.selectChoice(
            singlePageUiState,
            choice,
            { openExplanation(explanationSheetViewModel, r1ViewModel, scope, bottomState) },
            { scheduleNavigateToResult(r1ViewModel, explanationSheetViewModel, r1TestResultViewModel, uiState, navController) }
        )
    }

    private fun openExplanation(explanationSheetViewModel: R1TestResultExplanationViewModel, r1ViewModel: IxsanexR1ViewModel, scope: CoroutineScope, bottomState: ModalBottomSheetState) {
        explanationSheetViewModel.setCurrentPage(
            studiedRecords = r1ViewModel.studiedRecords,
            questionUnitIndex = r1ViewModel.uiState.currentQuestionUnitIndex
        )
        r1ViewModel.setLoading(false)
        scope.launch { bottomState.show() }
    }

    private fun scheduleNavigateToResult(
        r1ViewModel: IxsanexR1ViewModel,
        explanationSheetViewModel: R1TestResultExplanationViewModel,
        r1TestResultViewModel: R1TestResultViewModel,
        uiState: R1UiState,
        navController: NavController,
    ) {
        r1ViewModel.logTestResult(
        { navigateToResult(explanationSheetViewModel, r1ViewModel, r1TestResultViewModel, uiState, navController) }
        )
    }

    /**
     * Reads the unit name from the uiState this listener was built with.
     */
    private fun navigateToResult(explanationSheetViewModel: R1TestResultExplanationViewModel, r1ViewModel: IxsanexR1ViewModel, r1TestResultViewModel: R1TestResultViewModel, uiState: R1UiState, navController: NavController) {
        explanationSheetViewModel.setCurrentPage(
            studiedRecords = r1ViewModel.studiedRecords,
            questionUnitIndex = r1ViewModel.uiState.currentQuestionUnitIndex
        )
        val records = r1ViewModel.studiedRecords
        val data = uiState.currentQuestionUnit?.unitName ?: ""
        r1TestResultViewModel.verifyAnswers(records, data, r1ViewModel.sessionId)
        // Answers are verified before navigating, and logCloseSession runs only after navigate()
        // has been called.
        navController.navigate(ExamScreen.R1_TEST_RESULT.routeName)
        r1ViewModel.logCloseSession()
    }

    /**
     * Same steps as navigateToResult, except that the unit name is read from r1ViewModel.uiState
     * at call time.
     */
    private fun navigateToResultSafe(
        explanationSheetViewModel: R1TestResultExplanationViewModel,
        r1ViewModel: IxsanexR1ViewModel,
        r1TestResultViewModel: R1TestResultViewModel,
        navController: NavController,
    ) {
        explanationSheetViewModel.setCurrentPage(
            studiedRecords = r1ViewModel.studiedRecords,
            questionUnitIndex = r1ViewModel.uiState.currentQuestionUnitIndex
        )
        val records = r1ViewModel.studiedRecords
        val data = r1ViewModel.uiState.currentQuestionUnit?.unitName ?: ""
        r1TestResultViewModel.verifyAnswers(records, data, r1ViewModel.sessionId)
        navController.navigate(ExamScreen.R1_TEST_RESULT.routeName)
        r1ViewModel.logCloseSession()
    }
}
