/*
 * Builds a paged question-detail screen from a practice item saved in SavedStateHandle, and logs
 * an explanation impression whenever a question is shown. The init block builds the state for all
 * questions, then logs the first one. After that, each page change from selectQuestion logs again.
 * Each log also stores the logged ids and a timestamp back into uiState.
 */
package app.quiz

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import repository.AuthRepository

@HiltViewModel
class IxsanexR1DetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
) : ViewModel() {
    /**
     * Read lazily, first by the init block. If the key is missing, a default-constructed item is
     * used.
     */
    private val practiceItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData()
    }
    /**
     * A missing id becomes an empty string and is sent that way in every impression log.
     */
    private val bookId by lazy {
        savedStateHandle.get<String>("key_book_id").orEmpty()
    }
    private val chapterId by lazy {
        savedStateHandle.get<String>("key_chapter_id").orEmpty()
    }

    /**
     * Compose-observable state. Only this class replaces it, and always with a whole new object.
     */
    var uiState by mutableStateOf(IxsanexR1DetailUiState())
        private set

    /**
     * Choosing the current page again does nothing, so no duplicate log is sent. The position must
     * index uiState.questions, or the lookup throws. Moving from page 0 to 2, for example, logs
     * questions[2].id.
     */
    fun selectQuestion(position: Int) {
        if (uiState.currentPage == position) return
        sendImpLog(uiState.questions[position].id, uiState.questionUnitId, false, uiState.sessionId)
        uiState = uiState.copy(currentPage = position)
    }

    /**
     * The caller decides whether to pass the unit id or the display id as the question unit.
     */
    fun buildQuestionUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String,
    ) = FeedbackFormUrls.buildQuestionReportUrl(
        uid = loginRepository.getUserEmail(),
        booksName = bookName,
        chapterName = chapterName,
        questionUnit = questionUnitOrDisplayId,
    )

    /**
     * Replaces uiState completely, so questionId, sessionId and screenLaunchedAt go back to their
     * defaults.
     */
    private fun buildUiState(
        currentPage: Int,
        pinnedQuestionIndex: Int,
        practiceItem: PracticeListCellItemUiData,
    ) {
        val allQuestions = practiceItem.questions
            .map { questionUnit ->
                IxsanexR1DetailUiState.QuestionUiState(
                    id = questionUnit.questionId,
                    title = "Q.${questionUnit.displayId}",
                    descriptionJa = questionUnit.descriptionJa,
                    questionEn = questionUnit.sentenceCommentaryEn,
                    questionJa = questionUnit.sentenceCommentaryJa,
                    explanation = questionUnit.explanationHtml,
                    choices = questionUnit.questionChoices
                        .mapIndexed { i, choice ->
                            IxsanexR1DetailUiState.QuestionChoiceUiState(
                                answerStatus = if (choice.isCorrect) {
                                    AnswerResult.Correct
                                } else {
                                    AnswerResult.None
                                },
                                title = (i + 1).toString(),
                                englishContent = choice.choiceTextEn.orEmpty(),
                                japaneseContent = choice.choiceTextJa.orEmpty(),
                            )
                        },
                    isCorrect = questionUnit.questionChoices.any { it.isCorrect },
                )
            }

        // -1 shows all questions; any other index shows only that question
        uiState = IxsanexR1DetailUiState(
            bookName = practiceItem.bookName,
            chapterName = practiceItem.chapterName,
            questions = if (pinnedQuestionIndex != -1) {
                listOf(allQuestions[pinnedQuestionIndex])
            } else {
                allQuestions
            },
            currentPage = currentPage,
            questionUnitId = practiceItem.questionTypeId,
        )
    }

    /**
     * Sends the view model's book and chapter ids, and passes isCorrect on as isFromQuestion. Both
     * callers here pass false.
     */
    fun sendImpLog(questionId: String, questionUnitId: String, isCorrect: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isCorrect,
                sessionId = sessionId,
            )
            // Copies uiState as it is when this runs, so changes made in between, such as the
            // page, are kept.
            uiState = uiState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }
    }

    /**
     * Starts on page 0 with all questions (-1). If there are no questions, nothing is logged.
     * sessionId is still empty at this point.
     */
    init {
        viewModelScope.launch {
            buildUiState(0, -1, practiceItem)
            uiState.questions.firstOrNull()?.let {
                sendImpLog(it.id, uiState.questionUnitId, false, uiState.sessionId)
            }
        }
    }

    companion object
}
