/*
 * Backs the test result screen. verifyAnswers turns a list of studied records into one UI state
 * object held in Compose state, so the screen recomposes whenever that object is replaced. The
 * bottom sheet methods copy this state, and the log methods read the session and unit ids it
 * stores along with the book and chapter ids from the saved arguments. Screen time is measured
 * from the timestamp that verifyAnswers writes, so verifyAnswers should run before
 * sendLogScreenTime.
 */
package ui.ixsanex.l7

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class L7TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    context: Context,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
) : ToeicResultMessageBuilder(context) {

    /**
     * Read on first use; a missing argument yields an empty string rather than null, so the
     * logging calls always receive a String.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>(ARGUMENT_KEY_BOOK_ID) ?: "" }
    private val chapterId: String by lazy { savedStateHandle.get<String>(ARGUMENT_KEY_CHAPTER_ID) ?: "" }

    /**
     * Every update replaces the whole state with a copy, and only this class can assign it.
     */
    private val _state = mutableStateOf(L7TestResultUiState())
    var state: L7TestResultUiState
        get() = _state.value
        private set(value) {
            _state.value = value
        }

    /**
     * True logs a start of the next question set and false logs a start of the incorrect-question
     * review; both read the session id stored by verifyAnswers.
     */
    fun sendLogClickAction(startNextQuestions: Boolean) {
        viewModelScope.launch {
            if (startNextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(bookId, chapterId, state.sessionId)
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(bookId, chapterId, state.sessionId)
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId,
                chapterId,
                state.questionUnitId,
                state.sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // If verifyAnswers stamped 1000 and the clock now reads 6000, 5000 ms is logged.
            val screenTimeMs = System.currentTimeMillis() - state.screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(bookId, screenTimeMs)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // BottomSheet
    ///////////////////////////////////////////////////////////////////////////
    fun expandBottomSheet() {
        state = state.copy(bottomSheetValue = BottomSheetValue.Expanded)
    }

    fun collapseBottomSheet() {
        state = state.copy(bottomSheetValue = BottomSheetValue.Collapsed)
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        state = state.copy(bottomSheetValue = bottomSheetValue)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 問題の解答結果一覧取得
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 全問題の解答結果一覧取得
     *
     * @param [studiedRecords]: 学習記録
     * @param [questionUnitId]: 問題ユニットID
     * @param [sessionId]: セッションID
     */
    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String,
    ) {
        // Without a current question unit the state is left unchanged, but the sound effect below
        // still plays.
        if (toeicRepository.currentQuestionUnit != null) {
            val correctCount = studiedRecords.count { it.isCorrect() }

            // page is the zero-based position in the list, not the question number.
            val resultItems = studiedRecords.mapIndexed { index, dalvaZa ->
                L7TestResultItemUiState(
                    page = index,
                    questionNumber = dalvaZa.questionNumber,
                    sentence = dalvaZa.sentence,
                    testResultType = dalvaZa.testResultType,
                )
            }

            // Taken from the last record only; last() throws on an empty list, so the records must
            // be non-empty whenever a unit is current. A positive value such as 30 marks the test
            // as solved quickly, while zero or less does not.
            val nightspotTime = studiedRecords.last().diffTime.toLong() // 残り時間

            state = state.copy(
                questionCorrectCount = correctCount,
                questionTotalCount = studiedRecords.size,
                questionResultMessage = buildResultMessage(studiedRecords),
                testResultItems = resultItems,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                answeredTime = formatDuration(studiedRecords.last().answeredSeconds.toLong()),
                diffTime = formatDuration(nightspotTime),
                isSolvedQuickly = 0L < nightspotTime,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }

        // Played off the main thread, after the state update and whether or not that update
        // happened.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }

    companion object {
        private const val ARGUMENT_KEY_BOOK_ID = "key_book_id"
        private const val ARGUMENT_KEY_CHAPTER_ID = "key_chapter_id"
    }
}
