/*
 * Drives the phrase test result screen by turning studied records into one
 * ExamPhraseTestResultUiState held in Compose state, so each change replaces the whole object via
 * copy. Book and chapter IDs are read lazily from the saved state handle. Together with the
 * session and question unit IDs stored by updateTestResult, they feed the analytics events, which
 * therefore carry empty IDs if sent before updateTestResult runs.
 */
package exam.phrase

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.analytics.adjust.AdjustManager
import app.ixsanex.log.ExerciseAnalytics
import billing.QuestionUnitCache
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.exam.ExamResultMessageBase
import link.mikan.mikanandroid.ui.exam.resolveResultLevel
import dalvaza.DalvaZa

class ExamPhraseTestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val valteNexRepository: QuestionUnitCache,
    private val adjustManager: AdjustManager,
    context: Context,
) : ExamResultMessageBase(context) {
    // パラメータから問題集IDとチャプターIDを取得
    private val bookId: String by lazy { loadBookId(savedStateHandle) }
    private val chapterId: String by lazy { loadChapterId(savedStateHandle) }
    /**
     * Replaced wholesale on every change and never mutated in place, so Compose observes each new
     * snapshot.
     */
    var uiState by mutableStateOf(ExamPhraseTestResultUiState())

    /**
     * パラメータから問題集IDを取得
     * @return 問題集ID
     */
    private fun loadBookId(savedStateHandle: SavedStateHandle): String =
        savedStateHandle.get<String>("key_book_id") ?: ""

    /**
     * パラメータからチャプターIDを取得
     * @return チャプターID
     */
    private fun loadChapterId(savedStateHandle: SavedStateHandle): String =
        savedStateHandle.get<String>("key_chapter_id") ?: ""

    /**
     * Clears only testResultSound; counts, message and items stay as they are.
     */
    fun resetCounts() {
        uiState = uiState.copy(testResultSound = null)
    }

    fun collapseBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed)
    }

    fun expandBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Expanded)
    }

    /**
     * Logs either the next-questions or the incorrect-questions start event, depending on the
     * flag, using the session ID stored by updateTestResult.
     */
    fun sendLogClickAction(isNextQuestions: Boolean) {
        viewModelScope.launch {
            if (isNextQuestions) {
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

    /**
     * Unlike the click-action events, this one also carries the question unit ID.
     */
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

    /**
     * Launched in viewModelScope, so it stops if the ViewModel is cleared before it finishes.
     */
    fun trackStudyFinished(){
        viewModelScope.launch {
            adjustManager.trackStudyFinished()
        }
    }

    /**
     * ボトムシートの状態を変更
     * @param bottomSheetValue ボトムシートの状態
     */
    fun changeBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        uiState = uiState.copy(bottomSheetValue = bottomSheetValue)
    }

    fun updateTestResult(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // Returns early and keeps the previous state when no question unit is cached; the unit
        // itself is not otherwise used here.
        valteNexRepository.currentQuestionUnit ?: return

        // page is the record's position in the list, starting at 0, so three records give pages 0,
        // 1 and 2.
        val testResultItems = studiedRecords.mapIndexed { index, record ->
            ExamPhraseTestResultItemUiState(
                page = index,
                questionNumber = record.questionNumber,
                sentence = record.sentence,
                answeredTime = record.answeredSeconds,
                diffTime = record.diffTime,
                isSolvedQuickly = record.isSolvedQuickly,
                caption = record.caption,
                testResultType = record.testResultType,
            )
        }

        // For example, four records with three correct give 3 of 4; the message and rank come from
        // the same records, with the rank treating a record as correct by isCorrect().
        uiState = uiState.copy(
            questionCorrectCount = studiedRecords.count { it.isCorrect() },
            questionTotalCount = studiedRecords.size,
            questionResultMessage = buildResultMessage(studiedRecords),
            testResultItems = testResultItems,
            questionUnitId = questionUnitId,
            sessionId = sessionId,
            testResultSound = studiedRecords.resolveResultLevel { record -> record.isCorrect() },
        )
    }
}
