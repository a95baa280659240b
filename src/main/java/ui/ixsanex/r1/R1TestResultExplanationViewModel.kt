/*
 * Keeps the state for a test-result explanation screen and sends its analytics events. loadRecords
 * builds up to three question entries by joining the store's question units with the given study
 * records, and replaces the whole UI state. Changing the page logs an impression first and then
 * moves the page. The impression coroutine stores the question id, unit id, session id and launch
 * time, which the close and screen-time logs read later. A screen-time log sent before any
 * impression uses a launch time of 0, so its elapsed time equals the current epoch milliseconds.
 */
package ui.ixsanex.r1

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

/**
 * The book and chapter ids are read lazily from the saved state and fall back to "" when absent;
 * the auth repository is used only for the user's email.
 */
class R1TestResultExplanationViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository,
) : ViewModel() {

    companion object {

        const val pageSize = 8
    }

    /** 問題集のID */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }

    /** チャプターのID */
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }

    /** UIステート */
    private val uiState = mutableStateOf(R1TestResultExplanationUiState())

    /**
     * UIStateを設定します。
     * @param newState 設定するUIState
     */
    private fun setUiState(newState: R1TestResultExplanationUiState) {
        // uiState is snapshot state, so composables that read it through getUiState observe this
        // assignment.
        uiState.value = newState
    }

    /**
     * UIStateを取得します。
     * @return 取得したUIState
     */
    fun getUiState(): R1TestResultExplanationUiState = uiState.value

    /**
     * 現在のページを設定します。
     * @param page 設定する現在のページ
     */
    fun setCurrentPage(page: Int) {
        // Selecting the page already shown does nothing, so the same page never logs a second
        // impression.
        if (uiState.value.currentPage == page) return
        // The impression is logged for the target page before it is shown, so page must be a valid
        // index into questions. For example, moving from page 0 to 2 logs questions[2].id and its
        // correctness.
        sendImpressionLog(
            questionId = getUiState().questions[page].id,
            questionUnitId = getUiState().questionUnitId,
            isCorrect = getUiState().questions[page].isCorrect,
            sessionId = getUiState().sessionId
        )
        // Only currentPage changes here; the tracking ids and launch time are updated separately
        // when the impression coroutine runs.
        setUiState(getUiState().copy(currentPage = page))
    }

    fun buildQuestionUrl(
        bookName: String,
        chapterName : String,
        questionUnitOrDisplayId: String
    ): String {
        // The signed-in user's email is passed to the report URL builder together with the book
        // name, chapter name and question id.
        return FeedbackFormUrls.buildQuestionReportUrl(
            loginRepository.getUserEmail(),
            bookName,
            chapterName,
            questionUnitOrDisplayId
        )
    }

        /**
         * 解説画面遷移時のインプレッションを送信します。
         * @param questionId 設問ID
         * @param questionUnitId 設問単位ID
         * @param isCorrect 正解であるかどうか
         */
        fun sendImpressionLog(
            questionId: String,
            questionUnitId: String,
            isCorrect: Boolean,
            sessionId: String
        ) {
            viewModelScope.launch {
                ExerciseAnalytics.logExplanationImpression(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = questionId,
                    questionUnitId = questionUnitId,
                    isFromQuestion = isCorrect,
                    sessionId = sessionId
                )
                // The copy is taken from the state at the moment the coroutine runs, so questions
                // and currentPage are kept. The launch time is reset here, which starts the timing
                // for the screen-time logs.
                setUiState(
                    getUiState().copy(
                        questionId = questionId,
                        questionUnitId = questionUnitId,
                        sessionId = sessionId,
                        screenLaunchedAt = System.currentTimeMillis()
                    )
                )
            }
        }

        /**
         * 解説画面内解説画面終了時にログを送信します。
         */
        fun sendCloseLog() {
            viewModelScope.launch {
                // The ids come from the latest impression; before any impression they are the
                // empty defaults.
                ExerciseAnalytics.logQuitExplanation(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionId = getUiState().questionId,
                    questionUnitId = getUiState().questionUnitId,
                    sessionId = getUiState().sessionId
                )
            }
        }

        /**
         * 解説画面 閲覧時間を送信します。
         */
        fun sendScreenTimeLog() {
            viewModelScope.launch {
                // sessionTime is the milliseconds since the last impression; for example, launched
                // at 1000 and sent at 6500 gives 5500. The stored question id is sent as
                // questionTypeId.
                ExerciseAnalytics.logResultDetailsSegueFromResult(
                    bookId = bookId,
                    chapterId = chapterId,
                    questionTypeId = getUiState().questionId,
                    sessionTime = System.currentTimeMillis() - getUiState().screenLaunchedAt
                )
            }
        }

    /**
     * 回答済み設問から開いた解説画面の閲覧時間を送信します。
     * @return 送信結果ジョブ
     */
    fun sendExplainScreenTime() = viewModelScope.launch {
        // This uses the same elapsed-time calculation as sendScreenTimeLog but logs the event for
        // an explanation opened from a question; the Job is returned to the caller.
        ExerciseAnalytics.logResultDetailsSegueFromQuestion(
            bookId = bookId,
            chapterId = chapterId,
            questionTypeId = getUiState().questionId,
            sessionTime = System.currentTimeMillis() - getUiState().screenLaunchedAt
        )
    }

    /**
     * With the default arguments, page 0 is shown and all loaded questions are kept.
     */
    fun loadRecords(indexStart: Int = 0, studiedRecords: List<DalvaZa>, questionIndex: Int = -1) {
        loadQuestions(indexStart, studiedRecords, questionIndex)
    }

    /**
     * 先頭3件の設問単位と学習記録から設問UIステートを作成し、UIStateに設定します。
     * questionIndexが-1以外の場合はその設問のみを設定します。
     */
    private fun loadQuestions(index: Int, studiedRecords: List<DalvaZa>, questionIndex: Int) {
        // Only the first three units are used, and each contributes only its first question; a
        // unit with no questions makes first() throw.
        val questions =
            toeicRepository.questionUnits.take(3)
                .map { response ->
                    val question = response.questions.first()
                    // When no record matches, the time fields become empty strings and
                    // isSolvedQuickly is false.
                    val dalvaZa = studiedRecords.firstOrNull { question.id == it.questionId }
                    // Only the first selected choice id is used; it is "" when there is no record
                    // or no selection.
                    val id = dalvaZa?.selectedQuestionChoiceIds?.firstOrNull().orEmpty()
                    // The correct flag takes priority over the selection. With choices A
                    // (correct), B and C and B selected, the statuses are Correct, Incorrect and
                    // None, and isCorrect is false. Choice titles are numbered from 1.
                    R1TestResultExplanationUiState.QuestionUiState(
                        id = question.id,
                        title = "Q.${question.displayId}",
                        descriptionJa = question.descriptionJa.orEmpty(), // 問題文見出し和訳
                        questionEn = question.sentenceCommentaryEn.orEmpty(),
                        questionJa = question.sentenceCommentaryJa.orEmpty(),
                        explanation = question.explanationHtml,
                        choices = question.questionChoices.mapIndexed { index, choice ->
                            R1TestResultExplanationUiState.QuestionChoiceUiState(
                                answerStatus = if (choice.isCorrect) AnswerResult.Correct else if (choice.id == id) AnswerResult.Incorrect else AnswerResult.None,
                                title = (index + 1).toString(),
                                englishContent = choice.choiceTextEn.orEmpty(),
                                japaneseContent = choice.choiceTextJa.orEmpty(),
                            )
                        },
                        answeredSeconds = dalvaZa?.answeredSeconds.orEmpty(),
                        recommendAnsweredSeconds = dalvaZa?.recommendAnsweredSeconds.orEmpty(),
                        diffTime = dalvaZa?.diffTime.orEmpty(),
                        caption = dalvaZa?.caption.orEmpty(),
                        isSolvedQuickly = dalvaZa?.isSolvedQuickly ?: false,
                        isCorrect = question.questionChoices.any { it.isCorrect && it.id == id }
                    )
                }
        // The state is replaced, not copied, so the ids, session and launch time go back to their
        // defaults. A questionIndex of 1 keeps only the second question in a one-item list, while
        // currentPage is still set to index.
        setUiState(
            R1TestResultExplanationUiState(
                questions = if (questionIndex != -1) listOf(questions[questionIndex]) else questions,
                currentPage = index
            )
        )
    }

}
