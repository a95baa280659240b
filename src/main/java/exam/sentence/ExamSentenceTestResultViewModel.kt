/*
 * Builds and holds the state of the sentence-test result screen. showResult pairs the cache's
 * current question unit with the studied records and writes counts, per-question rows, timing text
 * and a sound level into uiState. The bottom-sheet and sound methods then replace single fields of
 * that state by copy. The logging methods read sessionId and questionUnitId from uiState, so they
 * send the initial values if called before showResult.
 */
package exam.sentence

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

class ExamSentenceTestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val valteNexRepository: QuestionUnitCache,
    private val adjustManager: AdjustManager,
    context: Context
) : ExamResultMessageBase(context) {
    /**
     * Read once, on first use, from the saved arguments; a missing key becomes an empty string,
     * which is then logged as is.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    /**
     * Compose state: every method swaps in a new copy, so each assignment notifies readers.
     */
    var uiState: ExamSentenceTestResultUiState by mutableStateOf(ExamSentenceTestResultUiState())

    /**
     * Only resets testResultSound to null; every other field stays.
     */
    fun clearSelection() {
        uiState = uiState.copy(testResultSound = null)
    }

    fun collapseBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed)
    }

    /**
     * startNext only picks which event is sent; both carry the same book, chapter and session ids.
     */
    fun sendLogClickAction(startNext: Boolean) {
        viewModelScope.launch {
            if (startNext) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = uiState.sessionId
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = uiState.sessionId
                )
            }
        }
    }

    /**
     * Unlike the click-action events, this one also sends questionUnitId.
     */
    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId = bookId,
                chapterId = chapterId,
                questionUnitId = uiState.questionUnitId,
                sessionId = uiState.sessionId
            )
        }
    }

    fun expandBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Expanded)
    }

    fun trackStudyFinished() {
        viewModelScope.launch {
            adjustManager.trackStudyFinished()
        }
    }

    fun trackStudyStarted() {
        viewModelScope.launch {
            adjustManager.trackStudyStarted()
        }
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        uiState = uiState.copy(bottomSheetValue = bottomSheetValue)
    }

    fun showResult(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String,
    ) {
        // With no cached current unit, the method returns and leaves uiState untouched.
        val questionUnitResponse = valteNexRepository.currentQuestionUnit ?: return
        val questionList = questionUnitResponse.questions
        // Records and questions are paired by index, so the unit needs at least as many questions
        // as there are records. The timing fields come from the last record, so an empty list
        // makes last() throw. isSolvedQuickly is true only for a positive diffTime: 12 gives true,
        // while 0 or -4 gives false.
        uiState = uiState.copy(
            questionCorrectCount = studiedRecords.filter(DalvaZa::isCorrect).size,
            questionTotalCount = studiedRecords.size,
            questionResultMessage = buildResultMessage(testResults = studiedRecords),
            testResultItems = studiedRecords.mapIndexed { index, record ->
                with(questionList[index]) {
                    // The first correct choice supplies both answer texts; with none, the English
                    // text is null and the Japanese text is empty.
                    val answer = questionChoices.firstOrNull { it.isCorrect }
                    // Pages are 1-based, so index 0 becomes page 1. isBuntan holds only when
                    // questionTypeId equals the fixed id.
                    ExamSentenceTestResultItemUiState(
                        page = index + 1,
                        questionNumber = record.questionNumber,
                        choiceTextEn = answer?.choiceTextEn,
                        choiceTextJa = answer?.choiceTextJa ?: "",
                        testResultType = record.testResultType,
                        isBuntan = questionUnitResponse.questionTypeId == "01GRBB4SYACFSW9AXTAQVEMN91"
                    )
                }
            },
            questionUnitId = questionUnitId,
            sessionId = sessionId,
            answeredTime = formatSecondsAsClock(studiedRecords.last().answeredSeconds.toLong()),
            diffTime = studiedRecords.last().run { formatDuration(diffTime.toLong()) },
            isSolvedQuickly = 0L < studiedRecords.last().run { diffTime.toLong() },
            caption = questionUnitResponse.recommendedAnswerSecondsCaption ?: "",
            testResultSound = studiedRecords.resolveResultLevel(DalvaZa::isCorrect)
        )
    }
}
