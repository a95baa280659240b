/*
 * Turns the practice item passed in through SavedStateHandle into a ToeicPart7DetailUiState, which
 * Compose observes through uiState. The state is built once when the ViewModel starts. After that,
 * paging through goToPage first sends an explanation-impression log and then moves the page.
 * sendImpLog logs through ExerciseAnalytics inside a coroutine and then writes the logged ids and
 * a timestamp back into the state. buildQuestionUnitUrl is independent of the state and builds a
 * feedback-form URL.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail.toeic_part7

import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ui.book_detail.practice.PracticeListCellItemUiData
import link.mikan.mikanandroid.ui.toeic.TimeFormatViewModel
import repository.AuthRepository
import app.util.FeedbackFormUrls

class ToeicPart7DetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val loginRepository: AuthRepository,
) : TimeFormatViewModel(), androidx.lifecycle.DefaultLifecycleObserver {

    /**
     * Each saved value is read on first access; a missing key gives an empty id or a default
     * practice item instead of null.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }
    private val practiceListCellItemUiData: PracticeListCellItemUiData by lazy {
        savedStateHandle.get<PracticeListCellItemUiData>("key_practice_list_cell_item_ui_data") ?: PracticeListCellItemUiData()
    }
    /**
     * The choice index picks its label, so index 0 is "A" and index 2 is "C"; only 26 labels
     * exist.
     */
    private val optionLabels = ('A'..'Z').map { it.toString() }

    var uiState: ToeicPart7DetailUiState by mutableStateOf(ToeicPart7DetailUiState())
        private set

    init {
        viewModelScope.launch {
            buildUiState(
                practiceItem = practiceListCellItemUiData,
            )
        }
    }

    fun goToPage(page: Int) {
        // Selecting the page already shown sends no log and leaves the state unchanged.
        if (uiState.currentPage == page) return

        // Page 0 shows the passage and page N shows questions[N-1], so going to page 2 logs
        // questions[1].id, and page 0 logs an empty id.
        sendImpLog(
            questionId = if (page == 0) "" else uiState.questions[page - 1].id,
            questionUnitId = uiState.questionUnitId,
            false,
            sessionId = uiState.sessionId,
        )
        // The copy inside sendImpLog reads uiState when its coroutine runs, so the new page and
        // the logged ids both survive in either order.
        uiState = uiState.copy(currentPage = page)
    }

    fun buildQuestionUnitUrl(
        bookName: String,
        chapterName: String,
        questionUnitOrDisplayId: String,
    ): String {
        // The signed-in user's email is sent as the uid field of the report URL.
        return FeedbackFormUrls.buildQuestionReportUrl(
            uid = loginRepository.getUserEmail(),
            booksName = bookName,
            chapterName = chapterName,
            questionUnit = questionUnitOrDisplayId,
        )
    }

    fun sendImpLog(
        questionId: String,
        questionUnitId: String,
        isCorrect: Boolean,
        sessionId: String,
    ) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isCorrect,
                sessionId = sessionId,
            )
            // screenLaunchedAt is reset on every impression, so it records the time of the latest
            // logged view rather than the screen's first launch.
            uiState = uiState.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis(),
            )
        }
    }

    private fun buildUiState(
        currentPage: Int = 0,
        practiceItem: PracticeListCellItemUiData,
    ) {
        // A question with displayId "3" gets the title "Q.3"; choice texts that are null become
        // empty strings.
        val items = practiceItem.questions.map { question ->
            ToeicPart7DetailUiState.QuestionUiState(
                id = question.questionId,
                title = "Q." + question.displayId,
                questionEn = question.sentenceEn,
                questionJa = question.sentenceJa,
                explanation = question.explanationHtml,
                choices = question.questionChoices.mapIndexed { index, choice ->
                    ToeicPart7DetailUiState.QuestionChoiceUiState(
                        answerStatus = if (choice.isCorrect) AnswerResult.Correct else AnswerResult.None,
                        title = optionLabels[index],
                        englishContent = choice.choiceTextEn.orEmpty(),
                        japaneseContent = choice.choiceTextJa.orEmpty(),
                    )
                },
                isCorrect = question.questionChoices.any { it.isCorrect }
            )
        }
        // This replaces the whole state, so questionId, sessionId and screenLaunchedAt go back to
        // their defaults until sendImpLog runs; questionUnitId comes from the item's
        // questionTypeId.
        uiState = ToeicPart7DetailUiState(
            bookName = practiceItem.bookName,
            chapterName = practiceItem.chapterName,
            questions = items,
            bodyTextJa = practiceItem.resultSentenceHtmlJa,
            bodyTextEn = practiceItem.resultSentenceHtmlEn,
            currentPage = currentPage,
            questionUnitId = practiceItem.questionTypeId,
        )
    }
}
