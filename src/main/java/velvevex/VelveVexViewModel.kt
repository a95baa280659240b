/*
 * Builds the screen state from a practice item read from SavedStateHandle, then handles page
 * changes and explanation impression logging. The init block starts a coroutine that maps each
 * question and its choices into VelveVexUiState. goToPage sends an impression for the target page
 * before it stores the new currentPage. sendImpressionLog posts the analytics event and then
 * copies the ids and a timestamp into the state. Every write goes through the private setter of a
 * Compose mutableStateOf, so composables that read uiState recompose after each change.
 */
package velvevex

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.AuthRepository

class VelveVexViewModel(savedStateHandle: SavedStateHandle, private val loginRepository: AuthRepository) : TimeFormatViewModel() {

    /**
     * If the key is missing, this is an empty string instead of null, and that value is sent with
     * every impression log.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }

    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    /**
     * If no item was saved, a default PracticeListCellItemUiData supplies the questions and body
     * text.
     */
    private val practiceItem: PracticeListCellItemUiData by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData()
    }

    private val _uiState = mutableStateOf(VelveVexUiState())
    /**
     * Only this class can replace the state, and each write is a whole new copy.
     */
    var uiState: VelveVexUiState
        get() = _uiState.value
        private set(value) {
            _uiState.value = value
        }

    /**
     * ページを切り替え、切り替え先の問題の解説インプレッションログを送信します。
     * ページ0では questionId は空になります。
     */
    fun goToPage(page: Int) {
        // Choosing the page already shown sends no log. The page must be between 0 and
        // questions.size. For example, page 2 logs questions[1].id, and page 0 logs an empty id.
        if (uiState.currentPage == page) return

        // 切り替え先ページのインプレッションログを送信
        sendImpressionLog(
            questionId = if (page == 0) "" else uiState.questions[page - 1].id,
            questionUnitId = uiState.questionUnitId,
            isSwipe = false,
            sessionId = uiState.sessionId
        )

        uiState = uiState.copy(
            currentPage = page
        )
    }

    /**
     * The report URL uses the signed-in user's email as uid. The last argument may be a question
     * unit id or a display id.
     */
    fun buildQuestionRoute(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        return FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(),
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId
        )
    }

    init {
        viewModelScope.launch {
            // Choice titles are 1-based, so the third choice becomes "3". Only correct choices get
            // AnswerResult.Correct, and missing choice texts become empty strings. The bookName,
            // chapterName and impression fields keep their defaults.
            val uiData = VelveVexUiState(
                questions = practiceItem.questions.map { question ->
                    VelveVexUiState.QuestionUiState(
                        id = question.questionId,
                        title = "Q.${question.displayId}",
                        questionEn = question.resultSentenceHtmlEn,
                        explanation = question.explanationHtml,
                        choices = question.questionChoices.mapIndexed { index, choice ->
                            VelveVexUiState.QuestionChoiceUiState(
                                answerStatus = if (choice.isCorrect) AnswerResult.Correct else AnswerResult.None,
                                title = (index + 1).toString(),
                                englishContent = choice.choiceTextEn ?: "",
                                japaneseContent = choice.choiceTextJa ?: ""
                            )
                        },
                        isCorrect = question.questionChoices.any { it.isCorrect }
                    )
                },
                bodyTextJa = practiceItem.resultSentenceHtmlJa,
                bodyTextEn = practiceItem.resultSentenceHtmlEn,
                currentPage = 0, // 問題集合の最初から
            )
            // This replaces the whole state, so currentPage starts at 0.
            uiState = uiData
        }
    }

    /**
     * 解説のインプレッションログを送信
     */
    fun sendImpressionLog(
        questionId: String,
        questionUnitId: String,
        isSwipe: Boolean,
        sessionId: String
    ) {
        // The isSwipe argument is passed on as isFromQuestion.
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isSwipe,
                sessionId = sessionId
            )
            // The timestamp is taken after the analytics call, so it marks the moment the log was
            // sent and not the moment the page changed.
            uiState = uiState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }
    }

}
