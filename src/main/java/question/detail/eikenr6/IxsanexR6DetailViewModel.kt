/*
 * Turns a practice item passed through SavedStateHandle into IxsanexR6DetailUiState once, at
 * construction, and logs an explanation impression whenever selectQuestion moves to another page.
 * sendImpLog logs asynchronously, then stores the ids, session and time it logged. All state sits
 * in one Compose MutableState that is replaced with copies, so readers of getUiState see each
 * update.
 */
package question.detail.eikenr6

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import repository.AuthRepository

class IxsanexR6DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
) : ViewModel() {
    companion object
    /**
     * Read on first use; a missing entry falls back to a default-constructed item.
     */
    private val practiceItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data") ?: PracticeListCellItemUiData()
    }
    /**
     * Both ids default to an empty string when absent and are used only in impression logs.
     */
    private val bookId by lazy {
        savedStateHandle.get<String>("key_book_id") ?: ""
    }
    private val chapterId by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }
    private val uiState = mutableStateOf(IxsanexR6DetailUiState())
    fun getUiState(): IxsanexR6DetailUiState {
        return uiState.value
    }

    init {
        viewModelScope.launch {
            // Page 0 with index -1 builds every question; questionId and sessionId stay empty
            // until sendImpLog runs.
            buildUiState(0, -1, practiceItem)
        }
    }

    /**
     * index must be a valid position in questions or the lookup throws; picking the page already
     * shown returns early, so no duplicate impression is logged.
     */
    fun selectQuestion(index: Int) {
        if (getUiState().currentPage == index) return
        sendImpLog(
            questionId = uiState.value.questions[index].id,
            questionUnitId = uiState.value.questionUnitId,
            isReportOpen = false,
            sessionId = uiState.value.sessionId,
        )
        uiState.value = getUiState().copy(
            currentPage = index,
        )
    }

    fun buildQuestionUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        return FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(),
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId,
        )
    }

    fun sendImpLog(questionId: String, questionUnitId: String, isReportOpen: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isReportOpen,
                sessionId = sessionId,
            )
            // The copy runs only after the analytics call inside the coroutine, and it keeps
            // questions and currentPage as they are.
            uiState.value = getUiState().copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }
    }

    /**
     * Builds a fresh state, so any previously stored questionId, sessionId and screenLaunchedAt
     * return to their defaults.
     */
    private fun buildUiState(
        currentPage: Int,
        questionIndex: Int,
        practiceListCellItemUiData: PracticeListCellItemUiData,

    ) {
        val questions = practiceListCellItemUiData.questions.map { questionUiData ->
            val isCorrect = questionUiData.questionChoices.any { questionChoice ->
                questionChoice.isCorrect
            }
            // Choice titles are 1-based, so three choices become "1", "2", "3"; null English or
            // Japanese text becomes an empty string.
            val answers = questionUiData.questionChoices.mapIndexed { index, questionChoiceUiData ->
                IxsanexR6DetailUiState.QuestionChoiceUiState(
                    answerStatus = if (questionChoiceUiData.isCorrect) AnswerResult.Correct else AnswerResult.None,
                    title = (index + 1).toString(),
                    englishContent = questionChoiceUiData.choiceTextEn ?: "",
                    japaneseContent = questionChoiceUiData.choiceTextJa ?: "",
                )
            }
            IxsanexR6DetailUiState.QuestionUiState(
                id = questionUiData.questionId,
                title = "Q." + questionUiData.displayId,
                answerSentencePartialHtml = questionUiData.answerSentencePartialHtml,
                explanation = questionUiData.explanationHtml,
                choices = answers,
                isCorrect = isCorrect
            )
        }
        // A questionIndex of -1 keeps every question; otherwise only that one is shown.
        uiState.value = IxsanexR6DetailUiState(
            bookName = practiceListCellItemUiData.bookName,
            chapterName = practiceListCellItemUiData.chapterName,
            questions = if (questionIndex != -1) listOf(questions[questionIndex]) else questions,
            currentPage = currentPage,
            questionUnitId = practiceListCellItemUiData.questionTypeId,
        )
    }
}
