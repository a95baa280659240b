/*
 * Drives the test result screen. verifyAnswers turns studied records into counts, a message and
 * per-question rows, stores them with the unit and session ids and the launch time, and then
 * starts a result sound on the IO dispatcher. All state lives in one Compose MutableState, and
 * every setter replaces it with a modified copy, so the UI recomposes on each change. The
 * analytics methods combine bookId and chapterId from the SavedStateHandle with ids stored by
 * verifyAnswers, so they should run after it. Before that, they send empty ids and a screen time
 * measured from zero.
 */
package app.ixsanex.r4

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

class TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {

    companion object {
        private const val KEY_BOOK_ID = "key_book_id"
        private const val KEY_CHAPTER_ID = "key_chapter_id"
    }

    /**
     * Read once, on first use; a missing key gives an empty string instead of null.
     */
    private val bookId by lazy { savedStateHandle.get<String>(KEY_BOOK_ID).orEmpty() }
    private val chapterId by lazy { savedStateHandle.get<String>(KEY_CHAPTER_ID).orEmpty() }

    /**
     * Backed by Compose state, so composables that read uiState are tracked; the public property
     * exposes only the current snapshot.
     */
    private val _uiState: MutableState<R4TestResultUiState> = mutableStateOf(R4TestResultUiState())
    val uiState: R4TestResultUiState get() = _uiState.value

    fun setUiState(uiState: R4TestResultUiState) {
        _uiState.value = uiState
    }

    fun collapseBottomSheet() {
        setUiState(uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    fun expandBottomSheet() {
        setUiState(uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        setUiState(uiState = uiState.copy(bottomSheetValue = bottomSheetValue))
    }

    /**
     * isSuccess picks the event: true logs starting the next questions, false logs retrying the
     * incorrect ones. Both events carry the stored session id.
     */
    fun sendLogClickAction(isSuccess: Boolean) {
        viewModelScope.launch {
            if (isSuccess) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId,
                    chapterId,
                    uiState.sessionId
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId,
                    chapterId,
                    uiState.sessionId
                )
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId,
                chapterId,
                uiState.questionUnitId,
                uiState.sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Example: launched at 1,000 ms and called at 6,500 ms gives 5,500 ms.
            // screenLaunchedAt is set only in verifyAnswers.
            val screenTime = System.currentTimeMillis() - uiState.screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(bookId, screenTime)
        }
    }

    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // State is updated only when the store has a current question unit. Otherwise the counts,
        // rows and ids stay as they were, yet the sound below still plays.
        toeicRepository.currentQuestionUnit?.let {
            val correctCount = studiedRecords.count { it.isCorrect() }
            // page is the record's position in the list, so the rows keep the order of
            // studiedRecords.
            val testResultItems = studiedRecords.mapIndexed { index, result ->
                R4TestResultItemUiState(
                    page = index,
                    questionNumber = result.questionNumber,
                    sentence = result.sentence,
                    answeredTime = result.answeredSeconds,
                    diffTime = result.diffTime,
                    isSolvedQuickly = result.isSolvedQuickly,
                    caption = result.caption,
                    testResultType = result.testResultType
                )
            }
            // copy keeps the current bottom sheet position. The launch timestamp restarts each
            // time answers are verified.
            setUiState(
                uiState.copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = testResultItems,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }

        // Launched on Dispatchers.IO, apart from the state update above, which runs on the
        // caller's thread.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
