/*
 * Keeps the detail screen's state for practice questions taken from the saved navigation arguments
 * and logs an impression as the user pages. Creation launches a coroutine that maps the saved item
 * into question rows and installs a fresh state. selectQuestion logs, then moves currentPage; the
 * logging coroutine stamps question, session and time into that state.
 */
package app.quiz2

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.util.FeedbackFormUrls
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import repository.AuthRepository

@HiltViewModel
class IxsanexR4DetailViewModel @Inject constructor(savedStateHandle: SavedStateHandle, private val loginRepository: AuthRepository) :
    ViewModel() {
    /**
     * A missing argument gives a default-constructed item instead of null.
     */
    private val practiceItem by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data")
            ?: PracticeListCellItemUiData()
        }
    /**
     * Both ids default to an empty string and only feed the analytics call.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }
    /**
     * Compose state; setUiState always replaces the whole value.
     */
    private val uiStateFlow = mutableStateOf(IxsanexR4DetailUiState())
    init {
        viewModelScope.launch {
            buildQuestions(practiceItem = practiceItem)
        }
    }

    fun selectQuestion(index: Int) {
        // Reselecting the current page logs nothing. index must lie within questions, or the
        // lookup throws.
        if (uiState.currentPage == index) return
        // Reuses the current unit and session ids and always reports isReviewed as false.
        sendImpressionLog(uiState.questions[index].id, uiState.questionUnitId, false, uiState.sessionId)
        setUiState(uiState.copy(currentPage = index))
    }

    fun buildUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String) =
        FeedbackFormUrls.buildQuestionReportUrl(loginRepository.getUserEmail(), bookName, chapterName, questionUnitOrDisplayId)

    val uiState: IxsanexR4DetailUiState
        get() = uiStateFlow.value

    fun sendImpressionLog(questionId: String, questionUnitId: String, isReviewed: Boolean, sessionId: String) {
        // 画面起動計測を始める
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(bookId, chapterId, questionId, questionUnitId, isReviewed, sessionId)
            // Copies the state current when the coroutine runs, so a page change made meanwhile
            // survives; screenLaunchedAt restarts timing here.
            setUiState(uiState.copy(questionId = questionId, questionUnitId = questionUnitId, sessionId = sessionId, screenLaunchedAt = System.currentTimeMillis()))
        }
    }

    private fun setUiState(uiState: IxsanexR4DetailUiState) {
        uiStateFlow.value = uiState
    }


    // singleQuestionIndex が -1 以外なら、その問題だけを表示する
    private fun buildQuestions(selectIndex: Int = 0, singleQuestionIndex: Int = -1, practiceItem: PracticeListCellItemUiData) {
        // Each practice question becomes one row; displayId 3 gives the title Q.3.
        val questions = practiceItem.questions.map {
            IxsanexR4DetailUiState.QuestionUiState(
                id = it.questionId,
                title = "Q.${it.displayId}",
                descriptionJa = it.descriptionJa,
                resultJa = it.resultSentenceHtmlJa,
                resultEn = it.sentenceEn,
                sentenceEn = it.sentenceEn,
                explanation = it.explanationHtml,
            )
        }
        // With singleQuestionIndex 2 only the third question is kept; the default -1 keeps them
        // all.
        val question = (if (singleQuestionIndex != -1) listOf(questions[singleQuestionIndex]) else questions)
        // Replaces the whole state, so the question id, session and launch time go back to defaults.
        setUiState(
            IxsanexR4DetailUiState(
                bookName = practiceItem.bookName,
                chapterName = practiceItem.chapterName,
                questions = question,
                currentPage = selectIndex,
                questionUnitId = practiceItem.questionTypeId,
            )
        )
    }

    companion object
}
