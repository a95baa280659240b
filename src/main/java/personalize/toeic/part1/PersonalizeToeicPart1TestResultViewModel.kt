/*
 * Keeps the result screen state as Compose snapshot state and replaces it whole through copies.
 * verifyAnswers turns studied records into score counts, a message and one row per record, then
 * plays a result sound off the calling thread. The bottom sheet methods only swap the sheet
 * position within that same state.
 */
package personalize.toeic.part1

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa
import androidx.compose.material.BottomSheetValue

class PersonalizeToeicPart1TestResultViewModel(private val personalizeRepository: PersonalizeRepository,
                                               private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
                                               context: Context): ToeicResultMessageBuilder(context) {

    /**
     * Only this class assigns it, and each change builds a new copy, so Compose observers see a
     * fresh value.
     */
    var uiState by mutableStateOf(PersonalizeToeicPart1TestResultUiState())
        private set

    fun onVisibilityChanged(visible: Boolean) {
    }

    fun onScreenStarted() {
    }

    fun onBottomSheetDismissed() {
    }

    /** Written from the result screen's close: a hook like its siblings here, with nothing to do. */
    fun onCloseClicked() {
    }

    fun expandBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Expanded)
    }

    fun collapseBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed)
    }

    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        uiState = uiState.copy(bottomSheetValue = bottomSheetValue)
    }

    fun verifyAnswers(studiedRecords: List<DalvaZa>,
                      questionUnitId: String,
                      sessionId: String) {
        // When the repository has no current wrong question unit, the state stays as it was, but
        // the sound below still plays.
        if (personalizeRepository.getCurrentWrongQuestionUnit() != null) {
            // For example, five records of which three answer isCorrect give correctCount 3 and
            // questionTotalCount 5.
            val correctCount = studiedRecords.filter { it.isCorrect() }.size

            // page is the record's position in the list, so rows keep the order of studiedRecords,
            // starting at 0.
            val testResultItemUiStateList = studiedRecords
                .mapIndexed { index, dalvaZa ->
                    PersonalizeToeicPart1TestResultItemUiState(
                        page = index,
                        questionNumber = dalvaZa.questionNumber,
                        imageUrl = dalvaZa.imageUrl,
                        answeredTime = dalvaZa.answeredSeconds,
                        diffTime = dalvaZa.diffTime,
                        isSolvedQuickly = dalvaZa.isSolvedQuickly,
                        testResultType = dalvaZa.testResultType
                    )
                }

            // screenLaunchedAt holds the moment the results were computed, in epoch milliseconds.
            uiState = uiState.copy(
                questionCorrectCount = correctCount,
                questionTotalCount = studiedRecords.size,
                questionResultMessage = buildResultMessage(studiedRecords),
                testResultItems = testResultItemUiStateList,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }

        // Runs on the IO dispatcher inside viewModelScope, so it is cancelled with the view model
        // and does not block the caller.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
