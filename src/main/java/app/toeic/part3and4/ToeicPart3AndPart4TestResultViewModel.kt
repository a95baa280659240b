/*
 * Turns a finished session's studied records into the result screen's state and logs what the user
 * does on that screen. setTestResults is the entry point. It counts correct records, maps each
 * record to a numbered row, formats times with inherited helpers, stamps the launch time and
 * starts the result sound effect. All state lives in one Compose snapshot value, and every change
 * replaces it with a copy. The logging methods read sessionId, questionUnitId and screenLaunchedAt
 * from that state, so they carry real values only after setTestResults has filled it.
 */
package app.toeic.part3and4

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class ToeicPart3AndPart4TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    context: Context,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase
) : ToeicResultMessageBuilder(context) {

    /**
     * Read from saved state on first access and then kept; a missing key yields an empty string.
     */
    private val bookId: String by lazy {
        loadBookId(savedStateHandle)
    }

    private val chapterId: String by lazy {
        loadChapterId(savedStateHandle)
    }

    /**
     * Compose state, so reading getUiState during composition schedules a recomposition when
     * setUiState replaces the value.
     */
    private var _uiState by mutableStateOf(ToeicPart3AndPart4TestResultUiState())

    private fun setUiState(value: ToeicPart3AndPart4TestResultUiState) {
        _uiState = value
    }

    fun getUiState(): ToeicPart3AndPart4TestResultUiState {
        return _uiState
    }

    fun collapseBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    fun expandBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setUiState(getUiState().copy(bottomSheetValue = bottomSheetValue))
    }

    /**
     * true logs starting the next questions, and false logs starting the incorrect ones.
     */
    fun logClickAction(startNextQuestions: Boolean) {
        viewModelScope.launch {
            if (startNextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(bookId, chapterId, getUiState().sessionId)
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(bookId, chapterId, getUiState().sessionId)
            }
        }
    }

    fun logClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(bookId, chapterId, getUiState().questionUnitId, getUiState().sessionId)
        }
    }

    /**
     * Elapsed time is measured from screenLaunchedAt; while that is still 0, the result is the
     * full current epoch time in milliseconds.
     */
    fun logScreenTime() {
        viewModelScope.launch {
            val elapsedMillis = System.currentTimeMillis() - getUiState().screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(bookId, elapsedMillis)
        }
    }

    fun setTestResults(studiedRecords: List<DalvaZa>, questionUnitId: String, sessionId: String) {

        // When no current question unit is set, the state stays unchanged, but the sound effect
        // below still plays.
        toeicRepository.currentQuestionUnit?.let { wordbook ->
            val correctCount = studiedRecords.count { it.isCorrect() }
            // page is 1-based, so the third record becomes page 3.
            val testResultItems = studiedRecords.mapIndexed { index, dalvaZa ->
                ToeicPart3AndPart4TestResultItemUiState(
                    page = index + 1,
                    questionNumber = dalvaZa.questionNumber,
                    sentence = dalvaZa.sentence,
                    testResultType = dalvaZa.testResultType
                )
            }

            // Reads the last record, so the list must not be empty. isSolvedQuickly is true only
            // for a positive value: 12 gives true, while 0 or -3 give false.
            val diffTime = studiedRecords.last().diffTime.toLong()
            setUiState(
                getUiState().copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = testResultItems,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    answeredTime = formatDuration(studiedRecords.last().answeredSeconds.toLong()),
                    diffTime = formatDuration(diffTime),
                    isSolvedQuickly = 0L < diffTime,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }

        // Playback is launched on the IO dispatcher rather than on the caller's thread.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }

    private fun loadBookId(savedStateHandle: SavedStateHandle): String {
        return savedStateHandle.get<String>("key_book_id") ?: ""
    }

    private fun loadChapterId(savedStateHandle: SavedStateHandle): String {
        return savedStateHandle.get<String>("key_chapter_id") ?: ""
    }
}
