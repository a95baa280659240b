/*
 * Builds explanation state for answered questions from the stored question units and the user's
 * studied records, and sends explanation analytics events. The caller must first run
 * applyStudiedRecords to fill the question list, then use selectQuestionUnit to move between
 * pages. sendImpressionLog stores the question id, unit id, session id and a launch timestamp in
 * the shared state. sendCloseLog and the two screen-time logs read those values later, so their
 * ids and durations depend on the last impression that was logged. The current state is kept in a
 * Compose MutableState, and each change replaces the whole value through copy.
 */
package ui.ixsanex.r6

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class ExplainSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository
) : ViewModel() {
    fun applyStudiedRecords(
        initial: Int = 0,
        studiedRecords: List<DalvaZa>,
        target: Int = -1
    ) {
        updateQuestionUnits(
            initial = initial,
            studiedRecords = studiedRecords,
            target = target
        )
    }

    /**
     * Read once, when first used, and reused by every analytics call. It falls back to an empty
     * string when the saved state has no such key.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id") ?: ""
    }
    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }
    private val uiState: MutableState<R6TestResultExplanationUiState> = mutableStateOf(
        R6TestResultExplanationUiState()
    )
    private fun updateQuestionUnits(
        initial: Int,
        studiedRecords: List<DalvaZa>,
        target: Int
    ) {
        val questionUiStates = mutableListOf<R6TestResultExplanationUiState.QuestionUiState>()
        // Only the first three question units are used, and only the first question of each.
        // first() throws if a unit has no questions.
        toeicRepository.questionUnits.take(3).forEach { questionUnit ->
            val part6GrammarQuestion = questionUnit.questions.first()
            // The user's answer is taken from the record whose questionId matches. With no
            // matching record, or no selected choice, selectedChoiceId falls back to an empty
            // string.
            val dalvaZa = studiedRecords.firstOrNull {
                it.questionId == part6GrammarQuestion.id
            }
            val selectedChoiceId = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            // True only when the choice the user picked is itself marked correct.
            val isCorrect = part6GrammarQuestion.questionChoices.any {
                it.isCorrect && it.id == selectedChoiceId
            }
            val questionChoiceUiStates = mutableListOf<R6TestResultExplanationUiState.QuestionChoiceUiState>()
            part6GrammarQuestion.questionChoices.forEachIndexed { index, questionChoice ->
                val answerStatus = when {
                    questionChoice.isCorrect -> AnswerResult.Correct
                    questionChoice.id == selectedChoiceId -> AnswerResult.Incorrect
                    else -> AnswerResult.None
                }
                // The title is the choice's 1-based position, so index 0 becomes "1".
                questionChoiceUiStates.add(
                    R6TestResultExplanationUiState.QuestionChoiceUiState(
                        answerStatus = answerStatus,
                        title = (index + 1).toString(),
                        englishContent = questionChoice.choiceTextEn ?: "",
                        japaneseContent = questionChoice.choiceTextJa ?: ""
                    )
                )
            }
            questionUiStates.add(
                R6TestResultExplanationUiState.QuestionUiState(
                    id = part6GrammarQuestion.id,
                    title = "Q." + part6GrammarQuestion.displayId,
                    answerSentencePartialHtml = part6GrammarQuestion.answerSentencePartialHtml ?: "",
                    explanation = part6GrammarQuestion.explanationHtml,
                    choices = questionChoiceUiStates,
                    isCorrect = isCorrect
                )
            )
        }
        // When target is not -1, only that one question is kept, and target must be a valid index
        // into the built list (at most 3 entries). initial becomes currentPage in the kept list.
        // This replaces the whole state, so the stored session and timing fields go back to their
        // defaults.
        setState(
            R6TestResultExplanationUiState(
                questions = if (target != -1) listOf(questionUiStates[target]) else questionUiStates,
                currentPage = initial
            )
        )
    }

    private fun setState(state: R6TestResultExplanationUiState) {
        uiState.value = state
    }

    /**
     * current must be a valid index into questions, or the lookup below throws before the page
     * changes.
     */
    fun selectQuestionUnit(current: Int) {
        if (uiState.value.currentPage == current) {
            // 現在選択しているものと同じなのでなにもしない
            return
        }

        // The impression is sent for the newly chosen question, with isExplained false, before the
        // page index is updated.
        sendImpressionLog(
            questionId = uiState.value.questions[current].id,
            questionUnitId = uiState.value.questionUnitId,
            isExplained = false,
            sessionId = uiState.value.sessionId
        )

        setState(
            uiState.value.copy(
                currentPage = current
            )
        )
    }

    /**
     * The report URL combines the logged-in user's email with the given book, chapter and question
     * names.
     */
    fun buildWebUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String
    ): String = FeedbackFormUrls.buildQuestionReportUrl(
        loginRepository.getUserEmail(),
        bookName,
        chapterName,
        questionUnitOrDisplayId
    )

    companion object

    fun getUiState() = uiState.value

    fun sendImpressionLog(
        questionId: String,
        questionUnitId: String,
        isExplained: Boolean,
        sessionId: String
    ) {
        // The state is copied only after the log call returns, so it is based on the state at that
        // moment.
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isExplained,
                sessionId = sessionId
            )

            // These stored ids and the timestamp are what the close and screen-time logs read
            // later.
            uiState.value = getUiState().copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }
    }

    fun sendCloseLog() {
        viewModelScope.launch {
            // The ids are read when the coroutine runs, so they come from the last impression
            // stored by then.
            ExerciseAnalytics.logQuitExplanation(
                bookId = bookId,
                chapterId = chapterId,
                questionId = uiState.value.questionId,
                questionUnitId = uiState.value.questionUnitId,
                sessionId = uiState.value.sessionId
            )
        }
    }

    fun sendScreenTimeLog() {
        viewModelScope.launch {
            // The duration is in milliseconds since the last impression. Example: launched at
            // 10000 and now 25000 gives 15000.
            val duration = System.currentTimeMillis() - uiState.value.screenLaunchedAt
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId = bookId,
                chapterId = chapterId,
                questionTypeId = uiState.value.questionId,
                sessionTime = duration
            )
        }
    }

    /**
     * Works like sendScreenTimeLog but sends a different event. It returns the launched Job.
     */
    fun sendScreenTimeExplainLog() = viewModelScope.launch {
        val duration = System.currentTimeMillis() - uiState.value.screenLaunchedAt
        ExerciseAnalytics.logResultDetailsSegueFromQuestion(
            bookId = bookId,
            chapterId = chapterId,
            questionTypeId = uiState.value.questionId,
            sessionTime = duration
        )
    }
}
