/*
 * Drives a paged question-explanation screen. It reads the book id, chapter id and a practice item
 * from SavedStateHandle, then maps the item into an immutable UI state held in Compose state. On
 * each page change it logs an explanation impression for the page's question, and that logging
 * also stores the question, unit and session ids and a timestamp in the state. buildReportUrl adds
 * the signed-in user's email to a feedback-form URL.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part6

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import repository.AuthRepository
import app.util.FeedbackFormUrls

class ToeicPart6DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
) : TimeFormatViewModel(), DefaultLifecycleObserver {
    // Choice labels "A".."Z", indexed by choice position
    private val alphabet = ('A'..'Z').map { it.toString() }
    /**
     * A missing key yields "", so impression logs then carry an empty id.
     */
    private val bookId by lazy { savedStateHandle.get<String>(key = "key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>(key = "key_chapter_id") ?: "" }
    /**
     * When the handle has no item, a default-constructed item is mapped instead.
     */
    private val practiceListCellItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>(key = "key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData()
    }

    var uiState by mutableStateOf(ToeicPart6DetailUiState(currentPage = 0))
        private set

    init {
        // Until this coroutine assigns the mapped state, readers see the default state on page 0.
        viewModelScope.launch {
            uiState = getStateFromData(0, practiceListCellItem)
        }
    }

    fun setCurrentPage(currentPage: Int) {
        // Returning early when the page is unchanged keeps one impression log per page change.
        if (uiState.currentPage == currentPage) return
        sendImpLog(
            if (currentPage == 0) {
                ""
            } else {
                // Page 0 has no question. Page n maps to questions[n - 1], so page 1 logs
                // questions[0]. The caller must keep the page at or below questions.size.
                uiState.questions[currentPage - 1].id
            },
            uiState.questionUnitId,
            false,
            uiState.sessionId
        )
        // sendImpLog's coroutine also copies uiState. Both updates run on viewModelScope's main
        // dispatcher and each copies the then-current state, so neither drops the other's fields.
        uiState = uiState.copy(currentPage = currentPage)
    }

    fun buildReportUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String) = FeedbackFormUrls.buildQuestionReportUrl(
        loginRepository.getUserEmail(), bookName, chapterName, questionUnitOrDisplayId
    )

    private fun getStateFromData(currentPage: Int, item: PracticeListCellItemUiData) =
        ToeicPart6DetailUiState(
            questions = item.questions.map { item1 ->
                ToeicPart6DetailUiState.QuestionUiState(
                    id = item1.questionId,
                    title = "Q.${item1.displayId}",
                    explanation = item1.explanationHtml,
                    choices = item1.questionChoices.mapIndexed { index, item2 ->
                        ToeicPart6DetailUiState.QuestionChoiceUiState(
                            answerStatus = if (item2.isCorrect) {
                                // Choices flagged correct show as Correct and every other choice
                                // as None, whatever the user picked.
                                AnswerResult.Correct
                            } else {
                                AnswerResult.None
                            },
                            title = alphabet[index],
                            englishContent = item2.choiceTextEn ?: "",
                            japaneseContent = item2.choiceTextJa ?: ""
                        )
                    },
                    isCorrect = item1.questionChoices.any { it.isCorrect },
                    questionEn = item1.sentenceCommentaryEn,
                    questionJa = item1.sentenceCommentaryJa,
                )
            },
            bodyTextJa = item.resultSentenceHtmlJa,
            bodyTextEn = item.resultSentenceHtmlEn,
            currentPage = currentPage,
            questionUnitId = item.questionTypeId,
        )

    fun sendImpLog(questionId: String, questionUnitId: String, isExplanationDisplayed: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId, chapterId, questionId, questionUnitId, isExplanationDisplayed, sessionId
            )
            // screenLaunchedAt records wall-clock milliseconds after each impression is logged.
            uiState = uiState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }
    }
}
