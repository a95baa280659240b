/*
 * Holds the state of a sheet that explains up to three answered questions and sends analytics
 * events about it. loadQuestions builds one page per question unit by pairing the unit's first
 * question with the learner's matching record, then replaces the whole state. goToPage, sendImpLog
 * and the log methods read and copy that state. sendImpLog stores the question, unit and session
 * ids and a launch timestamp, which sendLogClose and both screen-time methods later read, so they
 * report the values of the most recent impression. Book and chapter ids come from the saved state
 * handle and default to empty strings.
 */
package app.ixsanex.r4

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class R4TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
) : ViewModel() {
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id") ?: ""
    }
    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }

    companion object

    /**
     * Held in Compose mutable state so composables reading uiState recompose whenever setUiState
     * swaps in a new snapshot.
     */
    private val _uiState = mutableStateOf(R4TestResultExplanationUiState())
    val uiState: R4TestResultExplanationUiState
        get() = _uiState.value

    private fun buildQuestions(
        currentPage: Int,
        studiedRecords: List<DalvaZa>,
        questionIndex: Int,
    ) {
        // Each of the first three question units is shown by its first question.
        val question = toeicRepository.questionUnits.take(3).map {
            val q = it.questions.first()
            // A question with no matching record gets empty strings and false flags, so it shows
            // as neither correct nor skipped.
            val dalvaZa = studiedRecords.find { record -> record.questionId == q.id }
            R4TestResultExplanationUiState.QuestionUiState(
                id = q.id,
                title = "Q.${q.displayId}",
                descriptionJa = q.descriptionJa ?: "",
                correctChoices = q.answerRearrangedChoicesEn,
                resultJa = q.resultSentenceJa ?: "",
                resultEn = q.resultSentenceHtmlEn ?: "",
                sentenceEn = q.sentenceEn ?: "",
                explanation = q.explanationHtml,
                choices = dalvaZa?.selectedQuestionChoiceSentences ?: emptyList(),
                answeredSeconds = dalvaZa?.answeredSeconds ?: "",
                recommendAnsweredSeconds = dalvaZa?.recommendAnsweredSeconds ?: "",
                diffTime = dalvaZa?.diffTime ?: "",
                caption = dalvaZa?.caption ?: "",
                isSolvedQuickly = dalvaZa?.isSolvedQuickly ?: false,
                isSkip = dalvaZa?.isSkipped() ?: false,
                isCorrect = dalvaZa?.isCorrect() ?: false)
        }
        // An index of -1 keeps all questions.
        val testList = if (questionIndex != -1) {
            // questionIndex must be below the number of built pages, at most 3; for example, index
            // 1 yields a single page for the second unit.
            listOf(question[questionIndex])
        } else {
            question
        }

        // A fresh state is built here, so the ids, session and launch time stored by earlier
        // impressions reset to their defaults.
        setUiState(
            R4TestResultExplanationUiState(questions = testList, currentPage = currentPage)
        )
    }

    fun goToPage(currentPage: Int) {
        // Returning early avoids a second impression event when the page already shown is selected
        // again.
        if (uiState.currentPage == currentPage) return

        // The impression for the new page reuses the unit and session ids of the previous
        // impression.
        sendImpLog(
            uiState.questions[currentPage].id,
            uiState.questionUnitId,
            question = false,
            uiState.sessionId)
        setUiState(uiState.copy(currentPage = currentPage))
    }

    private fun setUiState(state: R4TestResultExplanationUiState) {
        _uiState.value = state
    }

    fun buildExplanationUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String,
    ): String {
        // The signed-in user's email is passed as the uid of the report form.
        return FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(),
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId)
    }

    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        question: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                question,
                sessionId)
            // The stored ids and timestamp are what the close and screen-time events read later.
            setUiState(
                uiState.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()))
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId,
                chapterId,
                uiState.questionId,
                uiState.questionUnitId,
                uiState.sessionId)
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // The reported duration is in milliseconds since the last impression; launched at
            // 10,000 and sent at 13,500 gives 3,500.
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId,
                chapterId,
                uiState.questionId,
                System.currentTimeMillis() - uiState.screenLaunchedAt)
        }
    }

    /**
     * Sends the same duration as sendLogScreenTime under a different event, and returns the
     * launched Job.
     */
    fun sendScreenTimeExplainFromAnsweredQuestion() = viewModelScope.launch {
        ExerciseAnalytics.logResultDetailsSegueFromQuestion(
            bookId,
            chapterId,
            uiState.questionId,
            System.currentTimeMillis() - uiState.screenLaunchedAt)
    }

    /**
     * With the defaults, every built page is shown, starting on the first.
     */
    fun loadQuestions(
        currentPage: Int = 0,
        studiedRecords: List<DalvaZa>,
        questionIndex: Int = -1,
    ) {
        buildQuestions(currentPage, studiedRecords, questionIndex)
    }
}
