/*
 * Drives the result explanation sheet for one Part 7 question unit by keeping a single Compose
 * state that the sheet reads through getUiState. loadStudiedRecords must run first, because it
 * builds the question pages from the repository's current unit and the given studied records.
 * Turning a page logs an impression. sendImpLog stores the question, unit, session and a
 * timestamp, and sendLogClose and sendLogScreenTime later read these, so they report whatever the
 * latest impression recorded.
 */
package ui.toeic.part7

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionResponse
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import ui.toeic.part7.ToeicPart7TestResultExplanationUiState.QuestionUiState as Question
import ui.toeic.part7.ToeicPart7TestResultExplanationUiState.QuestionChoiceUiState as QuestionChoice

class ToeicPart7TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
) : TimeFormatViewModel() {

    companion object {
        /**
         * These are the keys under which the book and chapter ids are read from the
         * SavedStateHandle.
         */
        const val KEY_BOOK_ID = "key_book_id"
        const val KEY_CHAPTER_ID = "key_chapter_id"
    }

    /**
     * Choices are labelled by position, with A for index 0, so a question can label at most 26
     * choices.
     */
    private val choiceLabels: List<String> = ('A'..'Z').map { it.toString() }

    /**
     * Each id is read once on first use, and a missing key yields an empty id.
     */
    private val bookId: String by lazy { savedStateHandle[KEY_BOOK_ID] ?: "" }
    private val chapterId: String by lazy { savedStateHandle[KEY_CHAPTER_ID] ?: "" }

    private val uiState: MutableState<ToeicPart7TestResultExplanationUiState> =
        mutableStateOf(ToeicPart7TestResultExplanationUiState())
    fun getUiState(): ToeicPart7TestResultExplanationUiState = uiState.value
    private fun setUiState(uiState: ToeicPart7TestResultExplanationUiState) {
        this.uiState.value = uiState
    }

    fun setQuestionPage(currentPage: Int) {
        // Selecting the page already shown does nothing, so no duplicate impression is logged.
        if (uiState.value.currentPage == currentPage) return
        sendImpLog(
            questionId = if (currentPage == 0) {
                ""
            } else {
                // Page 0 logs an empty question id, and page n maps to the (n-1)th sorted
                // question, so page 2 logs the second question's id. The unit and session ids come
                // from the state as it was before this change.
                uiState.value.questions[currentPage - 1].id
            },
            uiState.value.questionUnitId,
            false,
            uiState.value.sessionId
        )
        // This update and the one in sendImpLog each copy the state current when they run, so
        // neither drops the other's fields.
        uiState.value = uiState.value.copy(currentPage = currentPage)
    }

    fun buildDetailUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId,
        )
    }

    fun sendImpLog(questionId: String, questionUnitId: String, isSolvedQuickly: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                isSolvedQuickly,
                sessionId,
            )
            // This stamps the impression time that sendLogScreenTime subtracts from, and stores
            // the ids that the close and screen-time logs reuse.
            setUiState(
                getUiState().copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                )
            )
        }
    }

    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId,
                chapterId,
                getUiState().questionId,
                getUiState().questionUnitId,
                getUiState().sessionId,
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // This gives the milliseconds since the last impression stamp, or since the state's
            // default screenLaunchedAt if no impression has run yet.
            val inactiveTime = System.currentTimeMillis() - getUiState().screenLaunchedAt
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId,
                chapterId,
                getUiState().questionId,
                inactiveTime
            )
        }
    }

    fun loadStudiedRecords(currentPage: Int = 0, studiedRecords: List<DalvaZa>) {
        buildUiState(currentPage, studiedRecords)
    }

    private fun buildUiState(currentPage: Int, studiedRecords: List<DalvaZa>) {
        // Without a current question unit the state is left unchanged.
        val questionUnit = toeicRepository.currentQuestionUnit ?: return
        // Questions are sorted by orderNumber, and sortedWith is stable, so ties keep the
        // repository's order.
        val buildQuestionUiState: List<Question> = questionUnit.questions.sortedWith(OrderNumberComparator())
            .mapIndexed { _, question ->
                val dalvaZa = studiedRecords.firstOrNull { it.questionId == question.id }
                // Only the first selected choice counts. No record or no selection gives an empty
                // id, which matches no choice, so the question is marked incorrect.
                val selectedQuestionChoiceId = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
                val isCorrect = question.questionChoices.any { choice ->
                    choice.isCorrect && choice.id == selectedQuestionChoiceId
                }
                Question(
                    id = question.id,
                    title = "Q.${question.displayId}",
                    questionEn = question.sentenceEn ?: "",
                    questionJa = question.sentenceJa ?: "",
                    explanation = question.explanationHtml,
                    choices = question.questionChoices.mapIndexed { index, choice ->
                        QuestionChoice(
                            answerStatus = when {
                                // The correct choice is always shown as Correct, even if it was
                                // not picked; with A correct and B picked, A shows Correct, B
                                // shows Incorrect and the others show None.
                                choice.isCorrect -> AnswerResult.Correct
                                choice.id == selectedQuestionChoiceId -> AnswerResult.Incorrect
                                else -> AnswerResult.None
                            },
                            title = choiceLabels[index],
                            englishContent = choice.choiceTextEn ?: "",
                            japaneseContent = choice.choiceTextJa ?: ""
                        )
                    },
                    isCorrect = isCorrect
                )
            }

        // studiedRecords must not be empty, because first() and last() throw
        // NoSuchElementException otherwise. The question range runs from the first record's
        // question number to the last's, while the time values come from the first record only.
        val firstDalvaZa = studiedRecords.first()
        val lastDalvaZa = studiedRecords.last()

        val diffTimeLong = firstDalvaZa.diffTime.toLong()

        // isSolvedQuickly holds only for a positive diffTime, so 5 gives true while 0 or -3 gives
        // false. A missing recommended time formats as 0 seconds.
        setUiState(
            ToeicPart7TestResultExplanationUiState(
                questions = buildQuestionUiState,
                bodyTextJa = questionUnit.resultSentenceHtmlJa ?: "",
                bodyTextEn = questionUnit.resultSentenceHtmlEn ?: "",
                currentPage = currentPage,
                firstQuestionNumber = firstDalvaZa.questionNumber,
                lastQuestionNumber = lastDalvaZa.questionNumber,
                answeredTime = formatSeconds(firstDalvaZa.answeredSeconds.toLong()),
                recommendAnsweredSeconds = formatSeconds(questionUnit.recommendedAnswerSeconds?.toLong() ?: 0L),
                caption = questionUnit.recommendedAnswerSecondsCaption ?: "",
                diffTime = formatDuration(diffTimeLong),
                isSolvedQuickly = (0L < diffTimeLong)
            )
        )
    }

    private class OrderNumberComparator: Comparator<QuestionResponse> {
        override fun compare(a: QuestionResponse, b: QuestionResponse): Int = compareValues(a.orderNumber, b.orderNumber)
    }
}
