/*
 * Builds the Part 7 result screen state from the session's answer records and keeps it in a
 * Compose state that getUiState reads. submitTestResult pairs each record by index with the
 * repository's current wrong question unit, counts correct answers, formats the times and replaces
 * the whole state. It then plays a result sound on a background dispatcher. The bottom-sheet
 * methods only copy the state with a new sheet value.
 */
package personalize.toeic.part7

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

internal class PersonalizeToeicPart7TestResultViewModel(
    private val personalizeRepository: PersonalizeRepository,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {

    /**
     * Every update assigns a new copy here, so Compose readers observe each change as a fresh
     * value.
     */
    private val uiState = mutableStateOf(Part7TestResultUiState())
    fun getUiState(): Part7TestResultUiState = uiState.value

    fun onBottomSheetVisibilityChanged(visible: Boolean) {
    }

    fun onBottomSheetDragStarted() {
    }

    fun onBottomSheetDragEnded() {
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setUiState(getUiState().copy(bottomSheetValue = bottomSheetValue))
    }

    fun submitTestResult(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // When no wrong question unit is current, the state is left unchanged, but the sound below
        // still plays.
        val questionUnit = personalizeRepository.getCurrentWrongQuestionUnit()
        if (questionUnit != null) {
            val correctCount = studiedRecords.filter {
                it.isCorrect()
            }.count()
            val items = ArrayList<PersonalizeToeicPart7TestResultItemUiState>()
            // Records and questions are matched by position, so questionUnit.questions needs at
            // least as many entries as studiedRecords; page numbers start at 1.
            studiedRecords.forEachIndexed { index, dalvaZa ->
                items.add(
                    PersonalizeToeicPart7TestResultItemUiState(
                        page = index + 1,
                        questionNumber = dalvaZa.questionNumber,
                        sentence = questionUnit.questions[index].readingUnitChoices.sentenceReadingUnitChoices.text,
                        testResultType = dalvaZa.testResultType
                    )
                )
            }
            // studiedRecords must be non-empty, since last() throws on an empty list, and diffTime
            // must parse as a whole number; a positive value such as 5 sets isSolvedQuickly, while
            // 0 or below leaves it false.
            val diffTime = studiedRecords.last().diffTime.toLong()
            setUiState(
                getUiState().copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = studiedRecords.size,
                    testResultItems = items,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    answeredTime = formatSeconds(studiedRecords.last().answeredSeconds.toLong()),
                    diffTime = formatDuration(diffTime),
                    isSolvedQuickly = 0L < diffTime,
                    caption = questionUnit.readingUnitChoices.recommendedAnswerSecondsCaption,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
        // Runs whether or not the state was updated, off the main thread on Dispatchers.Default.
        viewModelScope.launch(context = Dispatchers.Default) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(results = studiedRecords)
        }
    }

    fun collapseBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    fun expandBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    /**
     * Replaces the whole state, so callers copy getUiState() first to keep the other fields.
     */
    fun setUiState(uiState: Part7TestResultUiState) {
        this.uiState.value = uiState
    }
}
