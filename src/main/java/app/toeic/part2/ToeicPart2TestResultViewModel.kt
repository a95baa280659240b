/*
 * Builds the result screen state from a list of studied records, plays a result sound and logs
 * analytics for the user's actions on that screen. verifyAnswers should run first. It fills
 * uiState with the counts, the per-question items, the session and unit ids and the launch time
 * that the logging methods later read. Book and chapter ids come lazily from the saved state. The
 * bottom sheet position lives in uiState and changes only through copy.
 */
package app.toeic.part2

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

/**
 * The parent class supplies buildResultMessage. The context is handed only to that parent.
 */
internal class ToeicPart2TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context,
) : ToeicResultMessageBuilder(context) {
    /**
     * Read once on first use. A missing key yields an empty string, which is then sent in the log
     * events.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>(KEY_BOOK_ID) ?: "" }
    private val chapterId: String by lazy { savedStateHandle.get<String>(KEY_CHAPTER_ID) ?: "" }
    /**
     * Compose snapshot state: each new copy assigned here notifies readers, and only this class
     * can replace it.
     */
    var uiState by mutableStateOf(ToeicPart2TestResultUiState())
        private set
    fun collapseBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed)
    }

    fun sendLogClickAction(startNextQuestions: Boolean) {
        viewModelScope.launch {
            // true logs starting the next questions, and false logs retrying the incorrect ones.
            if (startNextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = uiState.sessionId,
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = uiState.sessionId,
                )
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId = bookId,
                chapterId = chapterId,
                questionUnitId = uiState.questionUnitId,
                sessionId = uiState.sessionId,
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Time since verifyAnswers stamped the screen. For example, stamped at 1000 ms and
            // called at 6000 ms, it sends 5000.
            val screenTime = System.currentTimeMillis() - uiState.screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(bookId = bookId, sessionTime = screenTime)
        }
    }

    fun expandBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Expanded)
    }

    /**
     * Takes any sheet value, whereas the two methods above each set a fixed one.
     */
    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        uiState = uiState.copy(bottomSheetValue = bottomSheetValue)
    }

    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String,
    ) {
        // The result state is only built while a question unit is loaded
        toeicRepository.currentQuestionUnit?.let {
            val correctCount = studiedRecords.count { item -> item.isCorrect() }
            // page is the record's position in studiedRecords, starting at 0, whatever its
            // questionNumber is.
            val toeicPart2TestResultItems = studiedRecords.mapIndexed { index, result ->
                ToeicPart2TestResultItemUiState(
                    page = index,
                    questionNumber = result.questionNumber,
                    sentence = result.sentence,
                    answeredTime = result.answeredSeconds,
                    diffTime = result.diffTime,
                    isSolvedQuickly = result.isSolvedQuickly,
                    testResultType = result.testResultType,
                )
            }
            // One copy replaces all result fields together and restarts the clock that
            // sendLogScreenTime measures from.
            uiState = uiState.copy(
                questionCorrectCount = correctCount,
                questionTotalCount = studiedRecords.size,
                questionResultMessage = buildResultMessage(studiedRecords),
                testResultItems = toeicPart2TestResultItems,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }
        // Runs even when no question unit is loaded, on the IO dispatcher so playback stays off
        // the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }

    companion object {
        /**
         * Keys read from SavedStateHandle for the lazy bookId and chapterId.
         */
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_CHAPTER_ID = "key_chapter_id"
    }
}
