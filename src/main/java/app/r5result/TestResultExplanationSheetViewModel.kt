/*
 * Builds and holds the state for a result-explanation sheet and sends its analytics events.
 * loadStudiedRecords combines the repository's current question unit with the study records into
 * one fresh state. Page changes send impression logs through ExerciseAnalytics. Each impression
 * stores the question, unit and session ids and a timestamp, and the close and screen-time logs
 * later read these values. The state is a single Compose mutable value that setState replaces as a
 * whole.
 */
package app.r5result

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository
) : TimeFormatViewModel() {

    /**
     * Read once, on first use. A missing key gives an empty string, so the logs still run with
     * empty book and chapter ids.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }

    /**
     * Compose state, so composables reading uiState recompose whenever setState assigns a new
     * value.
     */
    private val _uiState =
        mutableStateOf<R5TestResultExplanationUiState>(
            R5TestResultExplanationUiState()
        )

    val uiState: R5TestResultExplanationUiState
        get() = _uiState.value

    fun setQuestionPage(questionPage: Int) {
        // Selecting the page already shown does nothing, so no duplicate impression is logged.
        if ((uiState.currentPage == questionPage)) return
        // Page 0 logs an empty question id. Page n logs questions[n - 1], so page 2 logs the
        // second question. questionPage must lie in 0..questions.size.
        sendImpressionLog(
            questionId = if (questionPage == 0) "" else uiState.questions[questionPage - 1].id,
            questionUnitId = uiState.questionUnitId,
            isSolvedQuickly = false,
            sessionId = uiState.sessionId
        )
        setState(
            uiState.copy(
                currentPage = questionPage
            )
        )
    }

    fun buildExplanationUrl(
        bookName : String,
        chapterName : String,
        questionUnitOrDisplayId : String,
    ) : String {
        // The signed-in user's email goes first, followed by the book, chapter and question
        // identifiers as given.
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId,
        )
    }

    fun sendImpressionLog(
        questionId: String,
        questionUnitId: String,
        isSolvedQuickly: Boolean,
        sessionId: String
    ) {
        // The state copy runs only after the analytics call returns. screenLaunchedAt therefore
        // marks the time of the latest impression, which sendScreenTimeLog later measures from.
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isSolvedQuickly,
                sessionId = sessionId
            )
            setState(
                uiState.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
    }

    fun sendCloseLog() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId,
                chapterId,
                questionId = uiState.questionId,
                questionUnitId = uiState.questionUnitId,
                sessionId = uiState.sessionId
            )
        }
    }

    fun sendScreenTimeLog() {
        viewModelScope.launch {
            // Milliseconds since the latest impression was recorded.
            val screenTime = System.currentTimeMillis() - uiState.screenLaunchedAt
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId,
                chapterId,
                questionTypeId = uiState.questionId,
                sessionTime = screenTime
            )
        }
    }

    fun loadStudiedRecords(
        questionPage: Int = 0,
        studiedRecords : List<DalvaZa>
    ) {
        buildState(questionPage, studiedRecords)
    }



    private fun buildState(
        questionPage: Int = 0,
        studiedRecords : List<DalvaZa>
    ) {
        // Nothing changes when the repository has no current question unit.
        val questionUnit = toeicRepository.currentQuestionUnit ?: return
        // Sorts by ascending orderNumber. sortedWith is stable, so questions with equal numbers
        // keep their original order.
        val questions = questionUnit.questions.sortedWith(ResultOrderComparator())
        // When no record matches the question, the selected id stays empty. No choice matches it,
        // so the question counts as incorrect.
        val questionUiStates = questions.map { question ->
            // 解答記録で最初に選択した選択肢
            val selectedChoiceId = studiedRecords.find { it ->
                it.questionId == question.id
            }?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            val isCorrect = question.questionChoices.any { choiceResponse ->
                choiceResponse.isCorrect
                    && choiceResponse.id == selectedChoiceId
            }
            val resultSentence = question.resultSentenceHtmlEn ?: ""
            val questionChoiceUiStates = question.questionChoices.mapIndexed { index, choice ->
                R5TestResultExplanationUiState.QuestionChoiceUiState(
                    answerStatus = when {
                        // A correct choice is always marked Correct, even if it was selected. Only
                        // a selected wrong choice becomes Incorrect. Titles are 1-based, so index
                        // 0 gets the title "1".
                        choice.isCorrect -> AnswerResult.Correct
                        choice.id == selectedChoiceId -> AnswerResult.Incorrect
                        else -> AnswerResult.None
                    },
                    title = "${index + 1}",
                    englishContent = choice.choiceTextEn ?: "",
                    japaneseContent = choice.choiceTextJa ?: ""
                )
            }
            R5TestResultExplanationUiState.QuestionUiState(
                id = question.id,
                questionEn = resultSentence,
                explanation = question.explanationHtml,
                title = "Q.${question.displayId}",
                choices = questionChoiceUiStates,
                isCorrect = isCorrect,
            )
        }
        // first() throws on an empty list, so studiedRecords must not be empty. Timing and the
        // first number come from the first record, and the last number from the last record, in
        // the order the caller gives.
        val firstDalvaZa = studiedRecords.first()
        val endDalvaZa = studiedRecords.last()
        // isSolvedQuickly is true only when this value is positive. For example, 5 gives true,
        // while 0 or a negative value gives false.
        val diffTime = firstDalvaZa.diffTime.toLong()
        val bodyTextEn = questionUnit.resultSentenceHtmlEn ?: ""
        val bodyTextJa = questionUnit.resultSentenceHtmlJa ?: ""
        val answeredTime = formatSeconds(firstDalvaZa.answeredSeconds.toLong())
        // A missing recommended time is formatted as 0 seconds.
        val recommendAnsweredSeconds =
            formatSeconds(questionUnit.recommendedAnswerSeconds?.toLong() ?: 0L)
        // A new state, not a copy, so questionId, questionUnitId, sessionId and screenLaunchedAt
        // fall back to their constructor defaults until the next impression.
        setState(
            R5TestResultExplanationUiState(
                questions = questionUiStates,
                bodyTextJa = bodyTextJa,
                bodyTextEn = bodyTextEn,
                currentPage = questionPage,
                firstQuestionNumber = firstDalvaZa.questionNumber,
                lastQuestionNumber = endDalvaZa.questionNumber,
                answeredTime = answeredTime,
                recommendAnsweredSeconds = recommendAnsweredSeconds,
                caption = questionUnit.recommendedAnswerSecondsCaption ?: "",
                diffTime = formatDuration(diffTime),
                isSolvedQuickly = 0 < diffTime
            )
        )
    }

    private class ResultOrderComparator : Comparator<QuestionResponse> {
        override fun compare(q1: QuestionResponse, q2: QuestionResponse): Int {
            return compareValues(q1.orderNumber, q2.orderNumber)
        }
    }

    /**
     * Assigning the value is what notifies Compose observers.
     */
    private fun setState(uiState: R5TestResultExplanationUiState) {
        _uiState.value = uiState
    }

}
