/*
 * Keeps the state of a detail screen for one practice item. The item, book id and chapter id come
 * from the SavedStateHandle, and the item's questions are turned into QuestionUiState values once
 * at creation. The result is published through a Compose state that the screen reads via uiState.
 * Page 0 carries no question id, and page k maps to question k-1; selectQuestion logs an
 * impression and then moves currentPage.
 */
package app.ui.ixsanex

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
class IxsanexR3DetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
) : TimeFormatViewModel() {

    /**
     * A missing key falls back to an empty string, and the lazy read happens on first use, which
     * for the ids is the first impression log.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id") ?: ""
    }
    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }
    /**
     * Init reads this first; a missing entry yields a default PracticeListCellItemUiData instead
     * of failing.
     */
    private val practiceItem: PracticeListCellItemUiData by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>(
            "key_practice_list_cell_item_ui_data"
        ) ?: PracticeListCellItemUiData()
    }

    /**
     * Every write in this class replaces the whole value with a new copy through updateUiState.
     */
    private val _uiState = mutableStateOf(IxsanexR3DetailUiState())
    val uiState: IxsanexR3DetailUiState
        get() = _uiState.value

    init {
        viewModelScope.launch {
            buildQuestions(0, practiceItem)
        }
    }

    fun selectQuestion(index: Int) {
        // Reselecting the page already shown returns early, so no impression is logged and the
        // state is untouched.
        if (uiState.currentPage == index) return
        // Index 0 logs an empty question id, and index 3 logs questions[2].id; index must lie in
        // 0..questions.size, or the list access throws. The unit and session ids are passed on
        // unchanged, and explanationShown is false on this path.
        sendImpressionLog(
            if (index == 0) "" else uiState.questions[index - 1].id,
            uiState.questionUnitId,
            false,
            uiState.sessionId
        )
        // The launched log coroutine also writes state, but each write copies uiState as it stands
        // at that moment, so whichever runs last keeps both currentPage and the question id.
        updateUiState(uiState.copy(currentPage = index))
    }

    fun buildQuestionUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String
    ) = FeedbackFormUrls.buildQuestionReportUrl(
        loginRepository.getUserEmail(),
        bookName,
        chapterName,
        questionUnitOrDisplayId
    )

    private fun updateUiState(uiState: IxsanexR3DetailUiState) {
        _uiState.value = uiState
    }

    /**
     * The state update runs only after the log call returns; it records the ids it was given and
     * stamps screenLaunchedAt with the time at that point.
     */
    fun sendImpressionLog(
        questionId: String,
        questionUnitId: String,
        explanationShown: Boolean,
        sessionId: String
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId,
                chapterId,
                questionId,
                questionUnitId,
                explanationShown,
                sessionId
            )
            updateUiState(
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
     * Replaces the whole state, dropping any question id and session set earlier; currentPage starts at
     * index.
     */
    private fun buildQuestions(index: Int, practiceItem: PracticeListCellItemUiData) {
        val questions = mutableListOf<IxsanexR3DetailUiState.QuestionUiState>()
        practiceItem.questions.forEach { questionData ->
            val id = questionData.questionId
            // For displayId 12 the title is "Q.12".
            val title = "Q.${questionData.displayId}"
            val sentenceEn = questionData.sentenceEn
            val sentenceJa = questionData.sentenceJa
            val explanation = questionData.explanationHtml

            // Choices are numbered from 1 by position, so the third gets "3". Correct ones are
            // marked Correct and the rest None, and null texts become empty strings.
            val choices = questionData.questionChoices.foldIndexed(
                initial = mutableListOf<IxsanexR3DetailUiState.QuestionChoiceUiState>(),
                operation = { i, acc, choice ->
                    val isCorrect = choice.isCorrect
                    val answerStatus = if (isCorrect) AnswerResult.Correct else AnswerResult.None
                    acc.add(
                        IxsanexR3DetailUiState.QuestionChoiceUiState(
                            answerStatus,
                            "${i + 1}",
                            choice.choiceTextEn ?: "",
                            choice.choiceTextJa ?: "",
                        )
                    )
                    acc
                }
            )
            // True when at least one choice is flagged correct; an empty choice list gives false.
            val isCorrect = questionData.questionChoices.any { it.isCorrect }
            questions.add(
                IxsanexR3DetailUiState.QuestionUiState(
                    id,
                    title,
                    sentenceEn,
                    sentenceJa,
                    explanation,
                    choices,
                    isCorrect,
                )
            )
        }
        updateUiState(
            IxsanexR3DetailUiState(
                bookName = practiceItem.bookName,
                chapterName = practiceItem.chapterName,
                questions = questions,
                bodyTextJa = practiceItem.resultSentenceHtmlJa,
                bodyTextEn = practiceItem.resultSentenceHtmlEn,
                currentPage = index,
                questionUnitId = practiceItem.questionTypeId,
            )
        )
    }
}
