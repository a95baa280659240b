/*
 * Keeps the Part 5 test-result screen state in one Compose state holder and replaces it wholesale
 * on each change, with every update copying the current value and changing only some fields.
 * verifyAnswers fills that state from the studied records and the repository, then starts the
 * result sound effect. The bottom-sheet helpers and resetAllSessionId each copy the state and
 * change one field. onCleared puts back a fresh default result.
 */
package personalize.toeic.part5

import android.content.Context
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa

class PersonalizeToeicPart5TestResultViewModel(
    private val personalizeRepository: PersonalizeRepository,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {

    /**
     * This is Compose snapshot state, so a composable that reads getUiState() recomposes after
     * setUiState stores a new value.
     */
    private val _uiState = mutableStateOf(ToeicPart5TestResult())
    
    fun getUiState(): ToeicPart5TestResult = _uiState.value
    
    fun setUiState(value: ToeicPart5TestResult) {
        _uiState.value = value
    }
    
    /**
     * These three helpers change only bottomSheetValue and keep every other field as it is.
     */
    fun collapseBottomSheet() { setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Collapsed)) }
    fun expandBottomSheet() { setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Expanded)) }
    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) { setUiState(getUiState().copy(bottomSheetValue = bottomSheetValue)) }

    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // When this is null, the state stays unchanged, but the sound effect below still plays.
        val questionUnit = personalizeRepository.getCurrentWrongQuestionUnit()
        if (questionUnit != null) {
            // For example, 10 records with 7 correct give a count of 7 and, below, a total of 10.
            val correctCount = studiedRecords.count { it.isCorrect() }

            // Build test result items with questions from repository
            val testResultItems = studiedRecords.mapIndexed { index, record ->
                val question = personalizeRepository.wrongQuestionUnits.flatMap { it.questions }
                    .find { it.id == record.questionId }
                // The question is searched across all wrong question units, not only questionUnit.
                // If no id matches, or any step from readingChoices to text is null, the sentence
                // is empty.
                val sentence = question?.readingChoices?.result?.headline?.text ?: ""
                // page is the record's position in studiedRecords, so three records get pages 0, 1
                // and 2.
                TestResultItemUiState(
                    page = index,
                    questionNumber = record.questionNumber,
                    sentence = sentence,
                    answeredTime = record.answeredSeconds,
                    diffTime = record.diffTime,
                    isSolvedQuickly = record.isSolvedQuickly,
                    caption = record.caption,
                    testResultType = record.testResultType
                )
            }
            // screenLaunchedAt is wall-clock milliseconds at the moment the result is built.
            setUiState(
                getUiState().copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = testResultItems,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                )
            )
        }

        // Playback runs off the main thread and is cancelled along with viewModelScope.
        viewModelScope.launch(context = Dispatchers.Default) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }

    /** Written from the result screen's calls: leaving the result (or starting again) drops its state. */
    public override fun onCleared() {
        super.onCleared()
        // The superclass cleanup runs first, then the state is replaced by a default
        // ToeicPart5TestResult.
        setUiState(ToeicPart5TestResult())
    }

    /** Written from the result screen's call: leaving without a review forgets the session's id. */
    fun resetAllSessionId() {
        // Only sessionId is cleared. Counts, items and questionUnitId stay as they are.
        setUiState(getUiState().copy(sessionId = ""))
    }

    fun onAudioEnabledChanged(isEnabled: Boolean) {
    }

    fun onResume() {
    }

    fun onDispose() {
    }
}
