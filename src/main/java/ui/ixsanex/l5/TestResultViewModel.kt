/*
 * Drives the L5 test result screen. submitStudiedRecords turns studied records into one
 * L5TestResultUiState, the bottom-sheet methods change only its bottomSheetValue, and the log
 * methods send analytics. Those log methods combine bookId and chapterId from SavedStateHandle
 * with sessionId, questionUnitId and screenLaunchedAt taken from uiState. If they run before
 * submitStudiedRecords has filled the state, they report the defaults: empty strings and zero.
 */
package ui.ixsanex.l5

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
    context: Context,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase
) : ToeicResultMessageBuilder(context) {

    /**
     * Read lazily from the saved arguments on first use; a missing key becomes an empty string.
     */
    private val bookId by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    private val chapterId by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }
    /**
     * Compose-observable state that only this class replaces, each time with a copy, so every
     * change is a new object.
     */
    var uiState by mutableStateOf(L5TestResultUiState())
        private set

    fun collapseBottomSheet() {
        val state = uiState
        uiState =
            state.copy(
                bottomSheetValue = BottomSheetValue.Collapsed
            )
    }

    fun expandBottomSheet() {
        val state = uiState
        uiState =
            state.copy(
                bottomSheetValue = BottomSheetValue.Expanded
            )
    }

    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        val state = uiState
        uiState =
            state.copy(
                bottomSheetValue = bottomSheetValue
            )
    }

    /**
     * nextQuestion picks between the next-questions event and the incorrect-questions start event.
     */
    fun sendLogClickAction(nextQuestion: Boolean) {
        viewModelScope.launch {
            with(ExerciseAnalytics) {
                if (nextQuestion) {
                    logStartNextQuestions(bookId, chapterId, uiState.sessionId)
                } else {
                    logStartIncorrectQuestions(bookId, chapterId, uiState.sessionId)
                }
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            with(ExerciseAnalytics) {
                logQuitResult(
                    bookId,
                    chapterId,
                    uiState.questionUnitId,
                    uiState.sessionId
                )
            }
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // 滞在時間のログ
            val screenTimeMillis = System.currentTimeMillis() - uiState.screenLaunchedAt
            // Elapsed time is measured from screenLaunchedAt; if submitStudiedRecords never set
            // it, it is still 0 and the value equals the current epoch time in milliseconds.
            ExerciseAnalytics.logResultListSegue(bookId, screenTimeMillis)
        }
    }

    fun submitStudiedRecords(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // The UI state changes only when the repository holds a current question unit; the sound
        // effect below plays either way.
        if (toeicRepository.currentQuestionUnit != null) {
            // UI反映
            val correctCount = studiedRecords.count { it.isCorrect() }
            // page is the 1-based position in the list, independent of the record's own
            // questionNumber.
            val items = studiedRecords.mapIndexed { index, dalvaZa ->
                L5TestResultItemUiState(
                    page = index + 1,
                    questionNumber = dalvaZa.questionNumber,
                    sentence = dalvaZa.sentence,
                    testResultType = dalvaZa.testResultType
                )
            }
            // last() throws NoSuchElementException on an empty list, so studiedRecords must not be
            // empty here. The last record's diffTime feeds both the formatted text and
            // isSolvedQuickly: 5 gives true, while 0 or a negative value gives false.
            val diffTime = studiedRecords.last().diffTime.toLong()
            uiState =
                uiState.copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = items,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    answeredTime = formatDuration(studiedRecords.last().answeredSeconds.toLong()),
                    diffTime = formatDuration(diffTime),
                    isSolvedQuickly = diffTime > 0L,
                    screenLaunchedAt = System.currentTimeMillis()
                )
        }

        // 音を鳴らす
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher, so playback work stays off the main thread.
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
