/*
 * Holds the state of the Part 6 test result screen and sends its analytics events. verifyAnswers
 * builds the result from the studied records and the repository's current question unit. It stores
 * the counts, the per-question items, the time texts and the message, stamps the launch time, and
 * then plays a result sound on the IO dispatcher. The bottom sheet methods each replace the state
 * with a copy that has a new sheet value. The log methods read the session and unit IDs that
 * verifyAnswers last stored, and the book and chapter IDs that come lazily from saved state.
 */
package app.toeic.part6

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

class ToeicPart6TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context,
) : ToeicResultMessageBuilder(context) {

    companion object {
        /**
         * Returns an empty string when the navigation argument is absent, so the log calls still
         * get a non-null ID.
         */
        private fun loadBookId(
            savedStateHandle: SavedStateHandle
        ): String {
            return savedStateHandle.get<String>("key_book_id") ?: ""
        }

        private fun loadChapterId(
            savedStateHandle: SavedStateHandle
        ): String {
            return savedStateHandle.get<String>("key_chapter_id") ?: ""
        }
    }

    /**
     * Compose state, so a composable that reads uiState recomposes whenever setUiState swaps in a
     * new copy.
     */
    private val _uiState = mutableStateOf(ToeicPart6TestResultUiState())
    /**
     * Lazy, so the saved state is read only the first time a log call needs the ID.
     */
    private val bookId: String by lazy { loadBookId(savedStateHandle) }
    private val chapterId: String by lazy { loadChapterId(savedStateHandle) }
    val uiState: ToeicPart6TestResultUiState get() = _uiState.value

    fun setUiState(state: ToeicPart6TestResultUiState) {
        _uiState.value = state
    }

    fun collapseBottomSheet() {
        val updateBottomSheetValue = uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed)
        setUiState(updateBottomSheetValue)
    }

    /**
     * isNext picks which of the two analytics events is sent; both carry the same book, chapter
     * and session IDs.
     */
    fun sendLogClickAction(isNext: Boolean) {
        viewModelScope.launch {
            if (isNext) {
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

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Elapsed milliseconds since verifyAnswers stamped screenLaunchedAt: launched at 1_000
            // and logged at 4_500 gives 3_500.
            val time = System.currentTimeMillis() - uiState.screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(
                bookId = bookId,
                sessionTime = time
            )
        }
    }

    fun expandBottomSheet() {
        val updateBottomSheetValue = uiState.copy(bottomSheetValue = BottomSheetValue.Expanded)
        setUiState(updateBottomSheetValue)
    }

    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        val updateBottomSheetValue = uiState.copy(bottomSheetValue = bottomSheetValue)
        setUiState(updateBottomSheetValue)
    }

    /**
     * When the repository has no current question unit, the state stays unchanged, but the sound
     * effect still plays.
     */
    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String,
    ) {
        toeicRepository.currentQuestionUnit?.let { questionUnit ->
            val correctCount = studiedRecords.count { it.isCorrect() }
            // Records and questions are paired by position, so the unit must have at least as many
            // questions as there are records.
            val testResultItemUiState = studiedRecords.mapIndexed { index, item ->
                ToeicPart6TestResultItemUiState(
                    page = index,
                    questionNumber = item.questionNumber,
                    sentence = questionUnit.questions[index].sentenceCommentaryHtml,
                    testResultType = item.testResultType
                )
            }
            // last() throws on an empty list, so a non-empty record list is needed whenever a
            // question unit is present.
            val diffTime = studiedRecords.last().diffTime.toLong()
            val countOfQuestion = studiedRecords.count()
            val message = buildResultMessage(testResults = studiedRecords)
            val lastQuestionAnsweredSeconds = formatSeconds(studiedRecords.last().answeredSeconds.toLong())
            val diffTimeText = formatDuration(diffTime)
            // Only a strictly positive difference counts: 5 gives true, while 0 or -3 give false.
            val isSolvedQuickly = 0L < diffTime
            val caption =
                questionUnit.recommendedAnswerSecondsCaption
                    ?: ""
            setUiState(
                uiState.copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = countOfQuestion,
                    questionResultMessage = message,
                    testResultItems = testResultItemUiState,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    answeredTime = lastQuestionAnsweredSeconds,
                    diffTime = diffTimeText,
                    isSolvedQuickly = isSolvedQuickly,
                    caption = caption,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
