/*
 * Holds a test result screen's state in a Compose MutableState and rebuilds it from studied answer
 * records. verifyAnswers reads the current question unit from the store and pairs each record with
 * the question at the same index. It then fills in the counts, the result message, the times, the
 * ids and the launch timestamp, and plays a sound on the IO dispatcher. The sheet methods swap
 * only the bottom sheet value in a copied state. The logging methods read book and chapter ids
 * from saved state and session data from the current state, so they need verifyAnswers to have run
 * first.
 */
package app.r5result

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.MutableState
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

class R5TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {

    /**
     * Read from the saved state on first access only; a missing key yields an empty string rather
     * than null.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id").orEmpty()
    }
    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id").orEmpty()
    }

    /**
     * Composables reading getState() during composition recompose whenever setState stores a new
     * copy.
     */
    private val state: MutableState<R5TestResultUiState> = mutableStateOf(R5TestResultUiState())

    fun getState(): R5TestResultUiState {
        return state.value
    }

    fun setState(value: R5TestResultUiState) {
        state.value = value
    }

    fun collapseSheet() {
        setState(getState().copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    fun expandSheet() {
        setState(getState().copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setState(getState().copy(bottomSheetValue = bottomSheetValue))
    }

    /**
     * Records must be in the same order as the unit's questions and must not be empty, since
     * last() throws on an empty list. If there is no current unit, the state is left unchanged but
     * the sound still plays.
     */
    fun verifyAnswers(studiedRecords: List<DalvaZa>, questionUnitId: String, sessionId: String) {
        val response = toeicRepository.currentQuestionUnit
        if (response != null) {
            // For example, 10 records with 7 correct give a correct count of 7 and a total count
            // of 10.
            val correctNum = studiedRecords.filter { it.isCorrect() }.size
            val allQuestionList = ArrayList<R5TestResultItemUiState>(studiedRecords.size)
            studiedRecords.forEachIndexed { index, dalvaZa ->
                val resultSentenceHtml = response.questions[index].resultSentenceHtmlEn ?: ""
                allQuestionList.add(
                    R5TestResultItemUiState(
                        page = index,
                        questionNumber = dalvaZa.questionNumber,
                        sentence = resultSentenceHtml,
                        testResultType = dalvaZa.testResultType
                    )
                )
            }

            // Timing comes from the last record only; isSolvedQuickly is true just for a positive
            // diff, so 5 gives true while 0 or -3 give false.
            val diffTime = studiedRecords.last().diffTime.toLong()
            val currentState = getState()
            setState(
                currentState.copy(
                    questionCorrectCount = correctNum,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = allQuestionList,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    answeredTime = formatSeconds(studiedRecords.last().answeredSeconds.toLong()),
                    diffTime = formatDuration(diffTime),
                    isSolvedQuickly = 0L < diffTime,
                    caption = response.recommendedAnswerSecondsCaption
                        ?: "",
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }

    fun sendLogClickAction(isNextQuestions: Boolean) {
        viewModelScope.launch {
            // True logs the start of the next questions; false logs the start of a retry of the
            // incorrect questions.
            if (isNextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId,
                    chapterId,
                    getState().sessionId
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId,
                    chapterId,
                    getState().sessionId
                )
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId,
                chapterId,
                getState().questionUnitId,
                getState().sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // If screenLaunchedAt was 1,000 and now is 4,500, the logged screen time is 3,500 ms.
            val screenTime = System.currentTimeMillis() - getState().screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(
                bookId,
                screenTime
            )
        }
    }
}
