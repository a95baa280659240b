/*
 * Builds the explanation-sheet state for Part 5 test results. It pairs the first question of each
 * of the first three question units in the repository with the user's answer records, then tracks
 * which question page is shown and sends analytics events. submitRecords builds a fresh state.
 * selectQuestion changes the page and logs an impression, and sendImpLog stores the question, unit
 * and session ids plus a start timestamp once its coroutine runs. The close and screen-time logs
 * read those stored values back, so they report the ids and duration set by the most recent
 * impression log.
 */
package ui.toeic.part5

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.ixsanex.log.AnswerResult
import app.ixsanex.log.ExerciseAnalytics
import app.util.FeedbackFormUrls
import repository.AuthRepository
import repository.QuestionUnitStore
import dalvaza.DalvaZa
import ui.toeic.part5.ToeicPart5TestResultExplanationUiState.QuestionChoiceUiState
import ui.toeic.part5.ToeicPart5TestResultExplanationUiState.QuestionUiState

class ToeicPart5TestResultExplanationSheetViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val loginRepository: AuthRepository
): ViewModel() {

    companion object

    /**
     * Choices are labelled by position, so index 0 gives "A" and index 3 gives "D".
     */
    private val choiceLabels = ('A'..'Z').map { it.toString() }

    /**
     * Book and chapter ids come from the saved state and are read once, on first use; a missing
     * key yields an empty string, which is then sent in every analytics event.
     */
    private val bookId by lazy { savedStateHandle.get<String>(key = "key_book_id") ?: "" }
    private val chapterId by lazy { savedStateHandle.get<String>(key = "key_chapter_id") ?: "" }
    /**
     * Held in Compose state, so composables that read getUiState() recompose whenever the value is
     * replaced.
     */
    private val uiState = mutableStateOf(ToeicPart5TestResultExplanationUiState())
    /**
     * With the defaults, page 0 is shown and every built question is listed.
     */
    fun submitRecords(currentPage: Int = 0, studiedRecords: List<DalvaZa>, selectedIndex: Int = -1) {
        buildUiState(currentPage, studiedRecords, selectedIndex)
    }

    private fun buildUiState(currentPage: Int, studiedRecords: List<DalvaZa>, selectedIndex: Int) {
        // Only the first three units are used, and only the first question of each; every unit
        // must hold at least one question, since first() throws on an empty list.
        val questionUnits = toeicRepository.questionUnits.take(3)
        val questionUiStates = mutableListOf<QuestionUiState>()
        questionUnits.forEach { questionUnit ->
            val question = questionUnit.questions.first()
            // The answer record is matched by question id; with no record, every answer-derived
            // field falls back to an empty string or false.
            val choiceRecord = studiedRecords.find { it.questionId == question.id }
            // Only the first selected choice id is considered.
            val selectedChoiceId = choiceRecord?.selectedQuestionChoiceIds?.firstOrNull() ?: ""
            val answeredSeconds = choiceRecord?.answeredSeconds ?: ""

            // True only when the chosen id names a choice marked correct.
            val isCorrect = question.questionChoices.any { it.isCorrect && it.id == selectedChoiceId }
            questionUiStates.add(
                QuestionUiState(
                    id = question.id,
                    title = "Q.${question.displayId}",
                    descriptionJa = question.descriptionJa ?: "",
                    questionEn = question.resultSentenceHtmlEn ?: "",
                    questionJa = question.sentenceJa ?: "",
                    explanation = question.explanationHtml,
                    choices = question.questionChoices.mapIndexed { index, choice ->
                        QuestionChoiceUiState(
                            answerStatus = when {
                                // Checked before the selection test, so a correctly chosen choice
                                // shows Correct, not Incorrect, and the right answer is always
                                // marked even if unselected.
                                choice.isCorrect -> {
                                    AnswerResult.Correct
                                }

                                // Only a selected choice that is not correct reaches this branch.
                                choice.id == selectedChoiceId -> {
                                    AnswerResult.Incorrect
                                }

                                else -> {
                                    AnswerResult.None
                                }
                            },
                            title = choiceLabels[index],
                            englishContent = choice.choiceTextEn ?: "",
                            japaneseContent = choice.choiceTextJa ?: "",
                        )
                    },
                    answeredSeconds = answeredSeconds, // ユーザの回答秒数
                    recommendAnsweredSeconds = choiceRecord?.recommendAnsweredSeconds ?: "",
                    diffTime = choiceRecord?.diffTime ?: "", // 想定時間と実際に回答した時間との差分
                    caption = choiceRecord?.caption ?: "",
                    isSolvedQuickly = choiceRecord?.isSolvedQuickly ?: false, // いそいで回答したかどうか
                    isCorrect = isCorrect,
                    resultSentenceEn = question.resultSentenceEn ?: ""
                )
            )
        }
        // Any selectedIndex other than -1 narrows the list to that one question; for example, 1
        // shows only the second unit's question, and the index must fall within the built list of
        // at most three entries.
        val showItems = if (selectedIndex != -1) {
            listOf(questionUiStates[selectedIndex])
        } else {
            questionUiStates
        }
        // Replaces the whole state, so ids, session and launch time stored by earlier impression
        // logs return to the constructor's defaults.
        uiState.value = ToeicPart5TestResultExplanationUiState(
            questions = showItems,
            currentPage = currentPage
        )
    }

    fun getUiState(): ToeicPart5TestResultExplanationUiState = uiState.value
    /**
     * Reselecting the current page returns early, so no duplicate impression is logged.
     */
    fun selectQuestion(index: Int) {
        if (getUiState().currentPage == index) return
        // Takes the question at the new index and passes back the unit and session ids already
        // held in state.
        sendImpLog(getUiState().questions[index].id, getUiState().questionUnitId, getUiState().questions[index].isCorrect, getUiState().sessionId) // questionの変更を行ううとき
        // The page changes at once, while sendImpLog's own state update lands later inside its
        // coroutine.
        uiState.value = uiState.value.copy(currentPage = index)
    }

    /**
     * The report link carries the signed-in user's email along with the book, chapter and question
     * identifiers.
     */
    fun buildQuestionUrl(bookName: String, chapterName: String, questionUnitOrDisplayId: String): String {
        return FeedbackFormUrls.buildQuestionReportUrl(loginRepository.getUserEmail(), bookName, chapterName, questionUnitOrDisplayId)
    }

    /**
     * The ids and the current time are stored only after the log call, so later screen-time logs
     * measure from this point.
     */
    fun sendImpLog(questionId: String, questionUnitId: String, isAutoShown: Boolean, sessionId: String) {
        viewModelScope.launch {
            ExerciseAnalytics.logExplanationImpression(
                bookId = bookId,
                chapterId = chapterId,
                questionId = questionId,
                questionUnitId = questionUnitId,
                isFromQuestion = isAutoShown,
                sessionId = sessionId
            )
            // copy leaves questions and currentPage as they are.
            uiState.value = uiState.value.copy(
                questionId = questionId,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }
    }

    /**
     * Reads its ids from state, so it reports whatever the last impression log stored.
     */
    fun sendLogClose() {
        // 説明画面閉じたイベントの送信
        viewModelScope.launch {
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
     * Session time is now minus screenLaunchedAt, and the stored question id fills questionTypeId;
     * if no impression was logged since the state was built, the timestamp is the state's default.
     */
    fun sendLogScreenTime() {
        viewModelScope.launch {
            ExerciseAnalytics.logResultDetailsSegueFromResult(
                bookId = bookId, chapterId = chapterId, questionTypeId = getUiState().questionId,
                sessionTime = System.currentTimeMillis() - getUiState().screenLaunchedAt
            )
        }
    }

    /**
     * Same measurement as sendLogScreenTime but logged as a move from an answered question;
     * returns the launched Job.
     */
    fun sendScreenTimeExplainFromAnsweredQuestion() =
        viewModelScope.launch {
            // 過去回答から結果詳細画面に
            ExerciseAnalytics.logResultDetailsSegueFromQuestion(
                bookId = bookId, chapterId = chapterId, questionTypeId = getUiState().questionId,
                sessionTime = System.currentTimeMillis() - getUiState().screenLaunchedAt
            )
        }
}
