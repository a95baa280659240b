/*
 * Holds the test-result screen state and drives its bottom sheet. verifyAnswers turns the studied
 * records into counts, per-question items, times and a message, writes them as one new state copy,
 * then launches the result sound. The collapse and expand helpers both go through
 * updateBottomSheetValue, and every change replaces the whole state through setUiState.
 */
package personalize.toeic.part3_and_part4

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.mutableStateOf
import app.playback.SoundEffectPlaybackUseCase
import androidx.compose.material.BottomSheetValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa

class PersonalizeToeicPart3AndPart4TestResultViewModel(
    context: Context,
    private val personalizeRepository: PersonalizeRepository,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
) : ToeicResultMessageBuilder(context) {
    /**
     * Backed by Compose state, so composables that read uiState recompose whenever setUiState
     * stores a new copy.
     */
    private val _uiState = mutableStateOf(PersonalizeToeicPart3AndPart4TestResultUiState())
    val uiState: PersonalizeToeicPart3AndPart4TestResultUiState
        get() = _uiState.value

    private fun setUiState(newUiState: PersonalizeToeicPart3AndPart4TestResultUiState) {
        _uiState.value = newUiState
    }

    fun dismissAttentionDialog() {}

    fun updateAttentionSoundDialog(isAttentionSoundDialogShowAtOnce: Boolean) {
    }

    fun dismissExplainDialog() {}

    /**
     * Changes only the sheet position and keeps every other field of the current state.
     */
    fun updateBottomSheetValue(newValue: BottomSheetValue) {
        setUiState(
            uiState.copy(
                bottomSheetValue = newValue,
            )
        )
    }

    fun collapseBottomSheet() {
        updateBottomSheetValue(BottomSheetValue.Collapsed)
    }

    fun expandBottomSheet() {
        updateBottomSheetValue(BottomSheetValue.Expanded)
    }

    /**
     * studiedRecords must not be empty, since the last record supplies both durations and last()
     * throws on an empty list.
     */
    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String,
    ) {
        // The result is only shown when the repository has a current user
        personalizeRepository.getCurrentWrongQuestionUnit()?.let {
            // For example, 3 correct out of 5 records gives questionCorrectCount 3 and
            // questionTotalCount 5.
            val correctCount = studiedRecords.count { it.isCorrect() }
            // Pages are numbered from 1 in list order, so the third record becomes page 3.
            val correctTestResultUiStates =
                studiedRecords.mapIndexed { index, dalvaZa ->
                    PersonalizeToeicPart3AndPart4TestResultItemUiState(
                        page = index + 1,
                        questionNumber = dalvaZa.questionNumber,
                        sentence = dalvaZa.sentence,
                        testResultType = dalvaZa.testResultType,
                    )
                }
            // A positive diff marks the test as solved quickly; a diff of 0 or less leaves
            // isSolvedQuickly false.
            val diffTime = studiedRecords.last().diffTime.toLong()
            setUiState(
                uiState.copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    bottomSheetValue = uiState.bottomSheetValue,
                    testResultItems = correctTestResultUiStates,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    answeredTime = formatDuration(studiedRecords.last().answeredSeconds.toLong()),
                    diffTime = formatDuration(diffTime),
                    isSolvedQuickly = diffTime > 0,
                    screenLaunchedAt = System.currentTimeMillis(),
                )
            )
        }
        // Runs outside the null check above, so the result sound plays even when no new state was
        // set.
        viewModelScope.launch(Dispatchers.Main) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(
                studiedRecords,
            )
        }
    }
}
