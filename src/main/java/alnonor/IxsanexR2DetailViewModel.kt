/*
 * Holds the state for a detail screen that steps through a practice item's questions and their
 * explanations. On creation it reads the practice item from the SavedStateHandle and turns each
 * question into a QuestionUiState with numbered choices. The result is stored in one Compose state
 * that getUiState reads. selectIndex logs an explanation impression through sendImpressionLog and
 * then moves currentPage; index 0 logs an empty question id and index n refers to question n−1. It
 * also builds a question report URL with the signed-in user's email.
 */
package alnonor

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.AuthRepository

@HiltViewModel
class IxsanexR2DetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
) : TimeFormatViewModel() {

    /**
     * Read lazily, first by init's loadQuestions. A missing entry gives an empty
     * PracticeListCellItemUiData, so the list of questions is empty instead of the screen failing.
     */
    private val practiceItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>(KEY_PRACTICE_LIST_CELL_ITEM_UI_DATA)
            ?: PracticeListCellItemUiData()
    }
    /**
     * chapterId and bookId are read only when an impression is logged; missing entries become
     * empty strings in the log.
     */
    private val chapterId by lazy {
        savedStateHandle.get<String>(KEY_CHAPTER_ID) ?: ""
    }
    private val bookId by lazy {
        savedStateHandle.get<String>(KEY_BOOK_ID) ?: ""
    }

    /**
     * Reads no screen state; the caller supplies the book, chapter and question labels, and only
     * the email comes from the repository.
     */
    fun buildQuestionDetailUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        return FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(),
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId,
        )
    }

    /**
     * Every update replaces the whole object, usually through copy, so fields not named in a copy
     * keep their earlier values.
     */
    private val uiState = mutableStateOf(IxsanexR2DetailUiState())

    init {
        // Loads the questions with page 0 as the starting page.
        viewModelScope.launch {
            loadQuestions(
                index = 0,
                practiceItem = practiceItem,
            )
        }
    }

    fun getUiState() = uiState.value

    fun selectIndex(index: Int) {
        // Reselecting the shown page returns early, so no duplicate impression is logged.
        if (uiState.value.currentPage == index) {
            return
        }
        sendImpressionLog(
            questionId = if (index == 0) {
                ""
            } else {
                // Index n maps to questions[n - 1], so index 2 logs questions[1].id; index must
                // stay within 0..questions.size or this lookup throws.
                uiState.value.questions[index - 1].id
            },
            questionUnitId = uiState.value.questionUnitId,
            isRetry = false,
            sessionId = uiState.value.sessionId,
        )
        // Copies from the current value, so the question and session fields written earlier by
        // sendImpressionLog's coroutine are kept if it has already run.
        updateUiState(uiState.value.copy(currentPage = index))
    }

    fun sendImpressionLog(
        questionId: String,
        questionUnitId: String,
        isRetry: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            // The isRetry flag is logged as isFromQuestion.
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isRetry,
                sessionId = sessionId,
            )
            // Runs after the log call in the same coroutine, recording the logged ids and
            // restarting screenLaunchedAt at the current time for the newly shown page.
            updateUiState(
                uiState.value.copy(
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis(),
                ),
            )
        }
    }

    private fun updateUiState(uiState: IxsanexR2DetailUiState) {
        this.uiState.value = uiState
    }

    /**
     * Builds a fresh IxsanexR2DetailUiState rather than a copy, so questionId, questionUnitId,
     * sessionId and screenLaunchedAt return to their defaults.
     */
    private fun loadQuestions(index: Int, practiceItem: PracticeListCellItemUiData) {
        val questionItemList: MutableList<IxsanexR2DetailUiState.QuestionUiState> = mutableListOf()

        practiceItem.questions.forEach { question ->
            val questionId = question.questionId
            // A displayId of 3 gives the title "Q.3".
            val displayId = "Q.${question.displayId}"
            val sentenceCommentaryEn = question.sentenceCommentaryEn
            val sentenceCommentaryJa = question.sentenceCommentaryJa
            val explanationHtml = question.explanationHtml
            // Titles are 1-based positions, so the third choice is titled "3". Only choices
            // flagged correct get AnswerResult.Correct, the rest None, and null texts become empty
            // strings.
            val choices = question.questionChoices.mapIndexed { index, choice ->
                IxsanexR2DetailUiState.QuestionChoiceUiState(
                    answerStatus = if (choice.isCorrect) AnswerResult.Correct else AnswerResult.None,
                    title = "${index + 1}",
                    englishContent = choice.choiceTextEn ?: "",
                    japaneseContent = choice.choiceTextJa ?: "",
                )
            }
            // True when any choice is flagged correct, so it tells whether the question has a
            // correct choice, not how the user answered.
            val isCorrect = question.questionChoices.any { it.isCorrect }

            questionItemList += IxsanexR2DetailUiState.QuestionUiState(
                id = questionId,
                title = displayId,
                questionEn = sentenceCommentaryEn,
                questionJa = sentenceCommentaryJa,
                explanation = explanationHtml,
                choices = choices,
                isCorrect = isCorrect,
            )
        }

        // The item-level result sentences become the body text, separate from the per-question
        // commentary above.
        val sentenceCommentaryJa = practiceItem.resultSentenceHtmlJa

        val sentenceCommentaryEn = practiceItem.resultSentenceHtmlEn

        updateUiState(
            IxsanexR2DetailUiState(
                questions = questionItemList,
                bodyTextJa = sentenceCommentaryJa,
                bodyTextEn = sentenceCommentaryEn,
                currentPage = index,
            ),
        )
    }

    companion object {
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_CHAPTER_ID = "key_chapter_id"
        private const val KEY_PRACTICE_LIST_CELL_ITEM_UI_DATA = "key_practice_list_cell_item_ui_data"
    }
}
