/*
 * Builds the explanation sheet shown after an R2 test. showResult reads the current question unit
 * from the store and sorts its questions by orderNumber. It matches each question to a studied
 * record to mark choices, then publishes one Compose-observable state. setQuestionIndex logs an
 * impression and stores the visible question, unit and session plus a launch timestamp in that
 * state. sendLogClose and sendLogScreenTime read those stored fields, so they report whatever the
 * last impression recorded.
 */
package link.prirovex.mikanandroid.ui.ixsanex.r2

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import ui.ixsanex.r2.R2TestResultExplanationUiState

class R2TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
) : TimeFormatViewModel() {
    /**
     * Read lazily from the saved state handle on first use; a missing key gives an empty id.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    private val _uiState = mutableStateOf(R2TestResultExplanationUiState())

    /**
     * Outside code can only read this; each update replaces the whole value, usually through copy,
     * so Compose sees a new state.
     */
    var uiState: R2TestResultExplanationUiState
        get() = _uiState.value
        private set(value) {
            _uiState.value = value
        }

    fun setQuestionIndex(index: Int) {
        // Returning early on the same page keeps a repeated selection from logging a second
        // impression.
        if (uiState.currentPage == index) return

        // Page 0 is the unit-level page, so it logs no question id and isCorrect false. Page n
        // maps to questions[n - 1]: index 2 logs questions[1]. The index must not exceed
        // questions.size.
        sendImpLog(
            questionId = if (index == 0) {
                ""
            } else {
                uiState.questions[index - 1].id
            },
            questionUnitId = uiState.questionUnitId,
            isCorrect = index != 0 && uiState.questions[index - 1].isCorrect,
            sessionId = uiState.sessionId,
        )
        // The page changes at once, while the ids from the impression are written later inside the
        // launched coroutine.
        uiState = uiState.copy(currentPage = index)
    }

    /**
     * Combines the signed-in user's email with the names the caller passes into a question report
     * form URL.
     */
    fun buildExplanationUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String,
    ) = FeedbackFormUrls.buildQuestionReportUrl(
        uid = loginRepository.getUserEmail(),
        booksName = bookName,
        chapterName = chapterName,
        questionUnit = questionUnitOrDisplayId,
    )

    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isCorrect: Boolean,
        sessionId: String,
    ) {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared. The caller's
        // isCorrect is forwarded as isFromQuestion.
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isCorrect,
                sessionId = sessionId,
            )
            // Resetting screenLaunchedAt here starts the interval that sendLogScreenTime measures.
            uiState = uiState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.questionId,
                questionUnitId = uiState.questionUnitId,
                sessionId = uiState.sessionId,
            )
        }
    }

    fun sendLogScreenTime() {
        // sessionTime is the elapsed milliseconds since the last impression. For example, a launch
        // at 10000 and a call at 25000 give 15000. The stored questionId is sent as
        // questionTypeId.
        viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = uiState.questionId,
                sessionTime = System.currentTimeMillis() - uiState.screenLaunchedAt
            )
        }
    }

    fun showResult(index: Int = 0, studiedRecords: List<DalvaZa>) {
        buildUiState(index, studiedRecords)
    }

    private fun buildUiState(index: Int, studiedRecords: List<DalvaZa>) {
        // With no current unit, the existing state is left untouched.
        val questionUnit = toeicRepository.currentQuestionUnit ?: return

        // This order fixes paging, so page n shows the nth question after sorting.
        val sortedQuestions = questionUnit.questions.sortedWith(OrderNumberComparator())

        val questionUiStates = ArrayList<R2TestResultExplanationUiState.QuestionUiState>(
            sortedQuestions.size
        )

        for (question in sortedQuestions) {
            // 問題ごとの選択肢のステータス
            val record = studiedRecords.find { record -> question.id == record.questionId }
            val selectedQuestionChoiceId = record?.selectedQuestionChoiceIds?.firstOrNull() ?: ""

            val questionChoiceUiStates = question.questionChoices.mapIndexed { changeIndex, it ->
                val answerStatus = when {
                    // Correct wins over selection. With choices A (correct), B and C and a pick of
                    // B, the statuses are Correct, Incorrect, None.
                    it.isCorrect -> {
                        AnswerResult.Correct // 正解
                    }
                    it.id == selectedQuestionChoiceId -> {
                        AnswerResult.Incorrect
                    }
                    else -> {
                        AnswerResult.None
                    }
                }

                // The title is the 1-based position, so the third choice reads "3".
                R2TestResultExplanationUiState.QuestionChoiceUiState(
                    answerStatus = answerStatus,
                    title = (changeIndex + 1).toString(),
                    englishContent = it.choiceTextEn ?: "",
                    japaneseContent = it.choiceTextJa ?: "",
                )
            }

            // 選択した選択肢が正解かどうか
            val isCorrect = question.questionChoices.any { it.isCorrect && it.id == selectedQuestionChoiceId }

            // The title joins "Q." with displayId; displayId 12 gives "Q.12".
            questionUiStates += R2TestResultExplanationUiState.QuestionUiState(
                id = question.id,
                title = "Q." + question.displayId,
                questionEn = question.sentenceEn ?: "",
                questionJa = question.sentenceJa ?: "",
                explanation = question.explanationHtml,
                choices = questionChoiceUiStates,
                isCorrect = isCorrect,
            )
        }

        // first() throws on an empty list, so studiedRecords must not be empty. Timing values come
        // from the first record, and the last question number comes from the last record, in the
        // caller's order.
        val firstDalvaZa = studiedRecords.first()
        val diffTime = firstDalvaZa.diffTime.toLong()
        val bodyTextEn = questionUnit.resultSentenceHtmlEn ?: ""
        val bodyTextJa = questionUnit.resultSentenceHtmlJa ?: ""
        val firstQuestionNum = firstDalvaZa.questionNumber
        val lastQuestionNum = studiedRecords.last().questionNumber
        val answeredTime = formatSeconds(firstDalvaZa.answeredSeconds.toLong())
        // A missing recommended time is formatted as 0 seconds.
        val recommendAnsweredSeconds = formatSeconds(questionUnit.recommendedAnswerSeconds?.toLong() ?: 0)
        val caption = questionUnit.recommendedAnswerSecondsCaption ?: ""
        val diffTimeStr = formatDuration(diffTime)

        // A fresh state replaces the old one, so fields not set here fall back to their defaults.
        // isSolvedQuickly is true only for a positive diffTime: 5 gives true, while 0 or -3 give
        // false.
        uiState = R2TestResultExplanationUiState(
            questions = questionUiStates,
            bodyTextJa = bodyTextJa,
            bodyTextEn = bodyTextEn,
            currentPage = index,
            firstQuestionNumber = firstQuestionNum,
            lastQuestionNumber = lastQuestionNum,
            answeredTime = answeredTime,
            recommendAnsweredSeconds = recommendAnsweredSeconds,
            caption = caption,
            diffTime = diffTimeStr,
            isSolvedQuickly = 0L < diffTime,
        )
    }

    /** QuestionResponse#orderNumber の昇順 Comparator */
    private class OrderNumberComparator : Comparator<QuestionResponse> {
        /**
         * Sorts in ascending order of orderNumber.
         */
        override fun compare(o1: QuestionResponse, o2: QuestionResponse) =
            compareValues(o1.orderNumber, o2.orderNumber)
    }
}
