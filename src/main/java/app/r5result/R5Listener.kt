/*
 * Implements ExplanationCallback by passing each screen event on to R5ViewModel, and on retry also
 * to R5TestResultViewModel and the NavController. It keeps no state of its own. The settings sheet
 * is opened through the caller's coroutine scope, because showing a ModalBottomSheetState
 * suspends.
 */
package app.r5result

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.ixsanex.IxsanexRoutes

@OptIn(ExperimentalMaterialApi::class)
class R5Listener(
    private val viewModel: R5ViewModel,
    private val activity: AppCompatActivity,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState,
    private val navController: NavController,
    private val testResultViewModel: R5TestResultViewModel
) : ExplanationCallback {
    /**
     * Closing finishes the whole host activity, not only this navigation destination.
     */
    override fun onBack() {
        viewModel.clickedCloseButton()
        activity.finish()
    }

    override fun onClickSetting() {
        viewModel.sendLogExplainSettingClicked()
        coroutineScope.launch {
            bottomSheetState.show()
        }
    }

    /**
     * Navigation and the result log run as soon as postStudiedRecords returns, whether or not its
     * callback has run yet. verifyAnswers runs only inside that callback, with an empty unit id
     * when there is no current unit.
     */
    override fun onRetry() {
        viewModel.postStudiedRecords { studiedRecords ->
            val questionUnitId = viewModel.uiState.currentQuestionUnit?.id.orEmpty()
            testResultViewModel.verifyAnswers(studiedRecords, questionUnitId, viewModel.sessionId)
        }
        navController.navigate(IxsanexRoutes.R5_TEST_RESULT.routeName)
        viewModel.sendLogTestResult()
    }

    override fun onPageFinished() {
        viewModel.initializeTimeAndLoad()
    }

    override fun onChoiceSelected(question: R5QuestionUiState, choice: R5QuestionUiState.Choice) {
        viewModel.updateSelectedChoice(question, choice)
    }

    override fun onPageSelected(position: Int) {
        viewModel.updateCurrentIndex(position)
    }
}
