/*
 * Holds the state of a test result screen and fills it from a finished session's records.
 * verifyAnswers builds counts, per-question rows and timing texts from the records and the
 * repository's current question unit, then stores them in one Compose state value and plays a
 * result sound. The bottom-sheet methods and the logging methods read or copy that same value, so
 * the logs carry the session id, unit id and launch time that verifyAnswers stored. Every write
 * goes through setUiState, which replaces the whole immutable value.
 */
package app.ixsanex.quiz

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.QuestionUnitStore
import dalvaza.DalvaZa

/**
 * context is used only to build the superclass.
 */
class R3TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context,
) : ToeicResultMessageBuilder(context) {

    /**
     * Both ids are read from the saved state once, on first access, and are used only as log
     * parameters.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id") ?: "" }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id") ?: "" }

    /**
     * This is a Compose MutableState, so each write replaces the value and its readers recompose;
     * fields change only through copy.
     */
    private val uiState: MutableState<R3TestResultUiState> = mutableStateOf(R3TestResultUiState())

    fun getUiState() = uiState.value

    fun collapseBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    /**
     * The state is read inside the coroutine, so the session id logged is the one current when the
     * coroutine runs.
     */
    fun sendLogClickAction(isStartNextQuestions: Boolean) {
        viewModelScope.launch {
            if (isStartNextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(bookId, chapterId, getUiState().sessionId)
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(bookId, chapterId, getUiState().sessionId)
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(bookId, chapterId, getUiState().questionUnitId, getUiState().sessionId)
        }
    }

    /**
     * Elapsed milliseconds are counted from the screenLaunchedAt stamp that verifyAnswers sets;
     * stamped at 10,000 and called at 25,000, it logs 15,000.
     */
    fun sendLogScreenTime() {
        viewModelScope.launch {
            val elapsed = System.currentTimeMillis() - getUiState().screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(bookId, elapsed)
        }
    }

    fun setUiState(newValue: R3TestResultUiState) {
        uiState.value = newValue
    }

    fun expandBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setUiState(getUiState().copy(bottomSheetValue = bottomSheetValue))
    }

    /**
     * studiedRecords must not be empty, since last() throws on an empty list. The current unit
     * needs at least as many questions as there are records, because each row looks up a question
     * by the record's position. With no current unit, the state stays as it was, but the sound
     * still plays.
     */
    fun verifyAnswers(studiedRecords: List<DalvaZa>, questionUnitId: String, sessionId: String) {
        val currentQuestionUnit = toeicRepository.currentQuestionUnit
        if (currentQuestionUnit != null) {
            val correctCount = studiedRecords.count { record -> record.isCorrect() }
            // Row i pairs record i with question i of the unit, and its page is that position; the
            // third record gets page 2.
            val testResultItemList = studiedRecords.mapIndexed { index, dalvaZa ->
                R3TestResultItemUiState(
                    page = index,
                    questionNumber = dalvaZa.questionNumber,
                    sentence = currentQuestionUnit.questions[index].sentenceEn.orEmpty(),
                    testResultType = dalvaZa.testResultType,
                )
            }

            // All timing values come only from the last record.
            val diffTimeLong = studiedRecords.last().diffTime.toLong()
            val totalQuestions = studiedRecords.size
            val resultMessage = buildResultMessage(studiedRecords)
            val answeredTimeText = formatSeconds(studiedRecords.last().answeredSeconds.toLong())
            val diffTime = formatDuration(diffTimeLong)
            // Only a positive difference counts as quick: 12 gives true, while 0 or -3 give false.
            val isSolvedQuickly = 0 < diffTimeLong
            val caption = currentQuestionUnit.recommendedAnswerSecondsCaption.orEmpty()

            // The launch time is stamped here, at the moment the results are stored, and it
            // becomes the base for sendLogScreenTime.
            setUiState(
                getUiState().copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = totalQuestions,
                    questionResultMessage = resultMessage,
                    testResultItems = testResultItemList,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    answeredTime = answeredTimeText,
                    diffTime = diffTime,
                    isSolvedQuickly = isSolvedQuickly,
                    caption = caption,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
        // This runs on the IO dispatcher, outside the null check, so it happens whether or not a
        // current unit exists.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }

}
