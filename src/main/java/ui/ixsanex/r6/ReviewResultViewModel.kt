/*
 * Backs a review-result screen: it keeps the result UI state in a Compose state holder, controls
 * the bottom sheet and sends analytics events. showTestResult fills the state from the answered
 * records by counting correct answers, building one item per record and stamping screenLaunchedAt,
 * then plays a result sound on the IO dispatcher. The logging methods read bookId and chapterId,
 * loaded lazily from the SavedStateHandle, together with the session and unit ids in the current
 * state. They therefore report those ids only after showTestResult has filled them.
 */
package ui.ixsanex.r6

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class ReviewResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {

    /**
     * The id is read from the saved state on first use only and then kept; a missing key gives an
     * empty string.
     */
    private val bookIdLazy: Lazy<String> = lazy {loadBookId(savedStateHandle)}
    private val bookId: String get() = bookIdLazy.value

    private val chapterIdLazy: Lazy<String> = lazy { loadChapterId(savedStateHandle) }
    private val chapterId: String get() = chapterIdLazy.value

    /**
     * Held in mutableStateOf so Compose recomposes whenever uiState is replaced; every change goes
     * through copy and a full reassignment.
     */
    private val uiStateHolder =
        mutableStateOf(R6TestResultUiState())
    var uiState: R6TestResultUiState
        get() = uiStateHolder.value
        set(value) { uiStateHolder.value = value }

    private fun loadBookId(savedStateHandle: SavedStateHandle): String =
        savedStateHandle.get<String>("key_book_id") ?: ""

    private fun loadChapterId(savedStateHandle: SavedStateHandle): String =
        savedStateHandle.get<String>("key_chapter_id") ?: ""

    fun collapseBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed)
    }

    /**
     * startNext picks between logging a start of next questions (true) and a start of incorrect
     * questions (false).
     */
    fun sendLogClickAction(startNext: Boolean) {
        viewModelScope.launch {
            if (startNext) {
                app.ixsanex.log.ExerciseAnalytics.logStartNextQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = uiState.sessionId
                )
            } else {
                app.ixsanex.log.ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = uiState.sessionId
                )
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            app.ixsanex.log.ExerciseAnalytics.logQuitResult(
                bookId = bookId,
                chapterId = chapterId,
                questionUnitId = uiState.questionUnitId,
                sessionId = uiState.sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Elapsed time runs from screenLaunchedAt, set in showTestResult: launched at 1,000 ms
            // and logged at 61,000 ms gives a sessionTime of 60,000.
            val elapsed = System.currentTimeMillis() - uiState.screenLaunchedAt

            app.ixsanex.log.ExerciseAnalytics.logResultListSegue(
                bookId = bookId,
                sessionTime = elapsed
            )
        }
    }

    fun expandBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Expanded)
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        uiState = uiState.copy(bottomSheetValue = bottomSheetValue)
    }

    /**
     * テスト結果を設定する
     *
     * @param studiedRecords 解答した問題のリスト
     */
    fun showTestResult(studiedRecords: List<DalvaZa>, questionUnitId: String, sessionId: String) {
        // The state is filled only while the repository has a current question unit. Otherwise the
        // state is left unchanged, yet the sound below still plays.
        if (toeicRepository.currentQuestionUnit != null) {
            // For example, five records with three correct give questionCorrectCount 3 and
            // questionTotalCount 5.
            val questionCorrectCount = studiedRecords.count { it.isCorrect() }
            // page is each record's position in the list, starting at 0.
            val testResultItems = studiedRecords.mapIndexed { index, dalvaZa ->
                R6TestResultItemUiState(
                    page = index,
                    questionNumber = dalvaZa.questionNumber,
                    sentence = dalvaZa.sentence,
                    answeredTime = dalvaZa.answeredSeconds,
                    diffTime = dalvaZa.diffTime,
                    isSolvedQuickly = dalvaZa.isSolvedQuickly,
                    caption = dalvaZa.caption,
                    testResultType = dalvaZa.testResultType
                )
            }
            val questionTotalCount = studiedRecords.size
            // screenLaunchedAt is reset on each call, and that is the start time sendLogScreenTime
            // measures from.
            uiState = uiState.copy(
                questionCorrectCount = questionCorrectCount,
                questionTotalCount = questionTotalCount,
                questionResultMessage = buildResultMessage(studiedRecords),
                testResultItems = testResultItems,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }
        // Playback runs on the IO dispatcher, off the main thread, and is not tied to the state
        // update above.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
