/*
 * Builds and holds the state of a test result screen. verifyAnswers turns the answer records and
 * the repository's current question unit into counts, per-question items, formatted times and a
 * caption, then plays a result sound effect on the IO dispatcher. All state lives in one Compose
 * state value, and every change replaces it with a copy. The logging methods read sessionId,
 * questionUnitId and screenLaunchedAt from that state, so they report defaults until verifyAnswers
 * has filled them in.
 */
package ui.ixsanex.r2

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class R2TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {

    /**
     * Read once on first access; a missing saved-state key becomes an empty string, which is then
     * sent as-is in every analytics event.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id") ?: ""
    }

    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id") ?: ""
    }

    /**
     * Backed by Compose mutable state, so composables that read uiState recompose whenever a new
     * copy is assigned.
     */
    private val uiStateHolder = mutableStateOf(R2TestResultUiState())

    val uiState: R2TestResultUiState
        get() = uiStateHolder.value

    fun setUiState(value: R2TestResultUiState) {
        uiStateHolder.value = value
    }

    fun collapseBottomSheet() {
        setUiState(uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    /**
     * true logs the start of the next set of questions, false logs the start of the incorrect
     * questions; both use the state's current sessionId.
     */
    fun sendLogClickAction(startNextQuestions: Boolean) {
        viewModelScope.launch {
            if (startNextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = uiState.sessionId
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId = bookId,
                    chapterId = chapterId,
                    sessionId = uiState.sessionId
                )
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId = bookId,
                chapterId = chapterId,
                questionUnitId = uiState.questionUnitId,
                sessionId = uiState.sessionId
            )
        }
    }

    /**
     * Elapsed milliseconds since verifyAnswers stamped screenLaunchedAt, e.g. stamped at 1000 and
     * called at 6000 gives 5000.
     */
    fun sendLogScreenTime() {
        viewModelScope.launch {
            val timeSpend = System.currentTimeMillis() - uiState.screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(
                bookId = bookId,
                sessionTime = timeSpend
            )
        }
    }

    fun expandBottomSheet() {
        setUiState(uiState.copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setUiState(uiState.copy(bottomSheetValue = bottomSheetValue))
    }

    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        val testResults = studiedRecords
        // The per-item sentence comes from this unit's questions at the same index as each record,
        // so records and questions are matched purely by position.
        val questionUnit = toeicRepository.currentQuestionUnit
        if (questionUnit != null) {
            val correctCount = testResults.count { result ->
                result.isCorrect()
            }
            val items = testResults.mapIndexed { index, result ->
                R2TestResultItemUiState(
                    page = index,
                    questionNumber =  result.questionNumber,
                    sentence = questionUnit.questions[index].sentenceCommentaryHtml,
                    testResultType = result.testResultType
                )
            }
            // Time values come from the last record only, converted to Long before formatting.
            val solveTimeSeconds = testResults.last().diffTime.toLong()

            val questionTotalCount = testResults.size
            val questionResultMessage = buildResultMessage(testResults)
            val answersTime = formatSeconds(testResults.last().answeredSeconds.toLong())
            val diffTime = formatDuration(solveTimeSeconds)
            // True only when the last record's diffTime is above zero, e.g. 3 gives true and 0 or
            // -2 gives false.
            val solvedQuickly = 0L < solveTimeSeconds
            val caption = questionUnit.recommendedAnswerSecondsCaption

            // Also stamps the screen launch time used later by sendLogScreenTime; a null caption
            // is stored as an empty string.
            setUiState(
                uiState.copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = questionTotalCount,
                    questionResultMessage = questionResultMessage,
                    testResultItems = items,
                    answeredTime = answersTime,
                    diffTime = diffTime,
                    isSolvedQuickly = solvedQuickly,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    caption = caption ?: "",
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }

        // Runs whether or not a question unit was found, so the sound plays even when the state
        // stays unchanged.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(testResults)
        }
    }
}
