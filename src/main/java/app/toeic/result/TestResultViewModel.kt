/*
 * Drives the test result screen by turning studied records into a score, a result message and
 * per-question items, and by logging user actions to analytics. All screen state lives in one
 * Compose state holder that is replaced by copying. loadTestResults should run first, because the
 * logging calls read the session, the unit id and the launch time that it stores.
 */
package app.toeic.result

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

class TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {
    /**
     * Read once on first use; a missing argument becomes an empty string in the logs.
     */
    private val bookId by lazy { savedStateHandle.get<String>(KEY_BOOK_ID).orEmpty() }
    private val chapterId by lazy { savedStateHandle.get<String>(KEY_CHAPTER_ID).orEmpty() }

    /**
     * Compose snapshot state, so composables that read getUiState recompose when it is replaced.
     */
    private val uiState = mutableStateOf(L2TestResultUiState())

    fun getUiState(): L2TestResultUiState = uiState.value

    fun collapseBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    fun sendLogClickAction(isNextQuestions: Boolean) {
        // Logging runs in viewModelScope, so pending calls are cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            if (isNextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId,
                    chapterId,
                    getUiState().sessionId,
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId,
                    chapterId,
                    getUiState().sessionId,
                )
            }
        }

    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId,
                chapterId,
                getUiState().questionUnitId,
                getUiState().sessionId,
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Elapsed time since loadTestResults set screenLaunchedAt: a launch at 1000 and a call
            // at 6000 gives 5000 ms.
            val timeMillis = System.currentTimeMillis() - getUiState().screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(
                bookId,
                timeMillis,
            )
        }
    }

    /**
     * Replaces the whole state; every other mutator here builds its argument by copying the
     * current value.
     */
    fun setUiState(state: L2TestResultUiState) {
        uiState.value = state
    }

    fun expandBottomSheet() {
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setUiState(getUiState().copy(bottomSheetValue = bottomSheetValue))
    }

    fun loadTestResults(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // Without a current question unit the state stays unchanged, but the sound effect below
        // still plays.
        if (toeicRepository.currentQuestionUnit != null) {
            // For three records where two report isCorrect(), this gives 2 correct out of a total
            // of 3.
            val questionCorrectCount = studiedRecords.count { it.isCorrect() }
            // page is each record's zero-based position, so the items keep the order of
            // studiedRecords.
            val listTestResultItemUiState = studiedRecords.mapIndexed { index, item ->
                L2TestResultItemUiState(
                    page = index,
                    questionNumber = item.questionNumber,
                    sentence = item.sentence,
                    answeredTime = item.answeredSeconds,
                    diffTime = item.diffTime,
                    isSolvedQuickly = item.isSolvedQuickly,
                    caption = item.caption,
                    testResultType = item.testResultType,
                )
            }
            setUiState(
                getUiState().copy(
                    questionCorrectCount = questionCorrectCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = listTestResultItemUiState,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
        // Playback runs on the IO dispatcher, off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }

    companion object {
        private const val KEY_BOOK_ID: String = "key_book_id"
        private const val KEY_CHAPTER_ID: String = "key_chapter_id"
    }
}
