/*
 * Turns the studied records of a finished Part 6 test into result screen state. verifyAnswers
 * reads the current wrong question unit from the repository, builds counts, per-page items and
 * timing text, and stores the snapshot in a Compose state. The bottom-sheet methods then copy that
 * snapshot with a new sheet position. A result sound effect is launched afterwards.
 */
package app.personalize.part6

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa

class PersonalizeToeicPart6TestResultViewModel(
    private val personalizeRepository: PersonalizeRepository,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context,
) : ToeicResultMessageBuilder(context) {

    /**
     * Compose observable holder; every update goes through setUiState, so getUiState returns the
     * latest snapshot.
     */
    private val testResultState = mutableStateOf(PersonalizeToeicPart6TestResultUiState())

    fun getUiState(): PersonalizeToeicPart6TestResultUiState = testResultState.value

    fun onResume() = Unit

    fun onDismiss() = Unit

    fun setSwipeEnabled(enabled: Boolean) = Unit

    fun setUiState(uiState: PersonalizeToeicPart6TestResultUiState) {
        testResultState.value = uiState
    }

    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setUiState(getUiState().copy(bottomSheetValue = bottomSheetValue))
    }

    fun expandBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    fun collapseBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    fun verifyAnswers(studiedRecords: List<DalvaZa>, questionUnitId: String, sessionId: String) {
        val questionUnit = personalizeRepository.getCurrentWrongQuestionUnit()
        // With no current unit the state is left unchanged, but the sound effect below still
        // plays.
        if (questionUnit != null) {
            val correctCount = studiedRecords.count { it.isCorrect() }
            // Records and unit questions are paired by index, so the unit needs at least as many
            // questions as there are records; page numbers start at 1.
            val testResultQuestions = studiedRecords.mapIndexed { i, record ->
                PersonalizeToeicPart6TestResultItemUiState(
                    page = i + 1,
                    questionNumber = record.questionNumber,
                    sentence = questionUnit.questions[i].readingUnitChoices.sentenceReadingUnitChoices.text,
                    testResultType = record.testResultType,
                )
            }
            // Timing comes from the last record only; last() throws on an empty list.
            val lastRecord = studiedRecords.last()
            val diffTime = lastRecord.diffTime.toLong()

            setUiState(
                getUiState().copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = testResultQuestions,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    answeredTime = formatSeconds(lastRecord.answeredSeconds.toLong()),
                    diffTime = formatDuration(diffTime),
                    isSolvedQuickly = diffTime > 0L,
                    caption = questionUnit.readingUnitChoices.recommendedAnswerSecondsCaption,
                    screenLaunchedAt = System.currentTimeMillis(),
                )
            )
        }
        // Runs outside the if, on the default dispatcher, without waiting for it to finish.
        viewModelScope.launch(Dispatchers.Default) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
