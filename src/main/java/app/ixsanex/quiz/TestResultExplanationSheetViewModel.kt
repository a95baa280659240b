/*
 * Builds and updates the state of a sheet that explains test results question by question, using
 * the repository's current question unit and the studied records passed to loadResults. Page
 * changes send an impression log, then store the shown question, unit, session and launch time in
 * the state. The close and screen-time logs read those stored values, so they reflect the latest
 * impression. The book and chapter ids come from the saved state handle, and the state sits in
 * Compose mutable state, so readers of uiState see each replacement.
 */
package app.ixsanex.quiz

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import app.ixsanex.quiz.R3TestResultExplanationUiState.QuestionChoiceUiState
import app.ixsanex.quiz.R3TestResultExplanationUiState.QuestionUiState
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository
) : TimeFormatViewModel() {

    /**
     * Read on first use; a missing key becomes an empty string.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id").orEmpty()
    }
    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id").orEmpty()
    }

    private val _uiState = mutableStateOf(
        R3TestResultExplanationUiState()
    )
    /**
     * Read-only view; every change goes through setState, which replaces the whole state object.
     */
    val uiState: R3TestResultExplanationUiState get() = _uiState.value
    private fun setState(state: R3TestResultExplanationUiState) {
        _uiState.value = state
    }

    fun selectQuestionIndex(index: Int) {
        // Reselecting the page already shown does nothing, so no duplicate impression is logged.
        if (uiState.currentPage == index) return
        sendImpressionLog(
            questionId = when (index) {
                // Page 0 has no question and logs an empty id; page n logs questions[n - 1], so
                // page 2 logs questions[1].id.
                0 -> ""
                else -> uiState.questions[index - 1].id
            },
            questionUnitId = uiState.questionUnitId,
            isSkipped = false,
            sessionId = uiState.sessionId,
        )
        // The page changes at once, but the impression's own state update runs later in a
        // coroutine.
        setState(uiState.copy(currentPage = index))
    }


    fun createShareUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String
    ): String {
        // The report URL combines the logged-in user's email with the given book, chapter and unit
        // or display id.
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId
        )
    }

    fun sendImpressionLog(
        questionId: String,
        questionUnitId: String,
        isSkipped: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                isSkipped,
                sessionId
            )
            // This reads uiState when the coroutine runs, so it copies the newest state and stamps
            // the time that sendLogScreenTime measures from.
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

    /**
     * Sends the question and unit ids stored by the latest impression, not the page currently
     * selected.
     */
    fun sendLogClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitExplanation(
                bookId,
                chapterId,
                uiState.questionId,
                uiState.questionUnitId,
                uiState.sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Sends the milliseconds elapsed since the last impression stored screenLaunchedAt.
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId,
                chapterId,
                uiState.questionId,
                System.currentTimeMillis() - uiState.screenLaunchedAt
            )
        }
    }

    fun loadResults(
        index: Int = 0,
        studiedRecords: List<DalvaZa>,
    ) {
        buildUiState(index, studiedRecords)
    }

    private fun buildUiState(
        index: Int,
        studiedRecords: List<DalvaZa>,
    ) {
        // Without a current unit, nothing is built and the state stays as it was.
        val questionUnit = toeicRepository.currentQuestionUnit ?: return
        // Questions are sorted by orderNumber, and each is matched to the first record with its
        // id. Only the first selected choice counts, and an unanswered question gets an empty id.
        val questions = questionUnit.questions.sortedBy { it.orderNumber }.map { question ->
            val resultQuestion =
                studiedRecords.firstOrNull { r -> r.questionId == question.id }
            val selectedId = resultQuestion?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            QuestionUiState(
                id = question.id,
                title = "Q." + question.displayId,
                questionEn = question.sentenceEn ?: "",
                questionJa = question.sentenceJa ?: "",
                explanation = question.explanationHtml,
                choices = question.questionChoices.mapIndexed { index, choice ->
                    QuestionChoiceUiState(
                        answerStatus = when {
                            // Correct is checked first, so the right choice always shows Correct.
                            // For example, with A correct and B selected, A is Correct, B is
                            // Incorrect and the rest are None.
                            choice.isCorrect -> AnswerResult.Correct
                            choice.id == selectedId -> AnswerResult.Incorrect
                            else -> AnswerResult.None
                        },
                        title = (index + 1).toString(),
                        englishContent = choice.choiceTextEn.orEmpty(),
                        japaneseContent = choice.choiceTextJa.orEmpty(),
                    )
                },
                isCorrect = question.questionChoices.any { choice ->
                    choice.isCorrect && choice.id == selectedId
                }
            )
        }
        // studiedRecords must not be empty. The timing and first number come from the first record
        // and the last number from the last one.
        val diffTimes = studiedRecords.first().diffTime.toLong()
        setState(
            R3TestResultExplanationUiState(
                questions = questions,
                bodyTextJa = questionUnit.resultSentenceHtmlJa.orEmpty(),
                bodyTextEn = questionUnit.resultSentenceHtmlEn.orEmpty(),
                currentPage = index,
                firstQuestionNumber = studiedRecords.first().questionNumber,
                lastQuestionNumber = studiedRecords.last().questionNumber,
                answeredTime = formatSeconds(studiedRecords.first().answeredSeconds.toLong()),
                recommendAnsweredSeconds = formatSeconds(
                    (questionUnit.recommendedAnswerSeconds?.toLong()) ?: 0L
                ),
                caption = questionUnit.recommendedAnswerSecondsCaption ?: "",
                diffTime = formatDuration(diffTimes),
                isSolvedQuickly = diffTimes > 0
            )
        )
    }
}
