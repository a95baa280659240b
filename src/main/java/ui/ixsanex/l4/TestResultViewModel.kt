/*
 * Drives a test result screen. verifyAnswers turns the studied records into counts, a result
 * message and per-question items, stores them in uiState, and starts a result sound effect. The
 * bottom sheet methods only replace the sheet value in uiState. The logging methods combine ids
 * read from the saved state with the session id, question unit id and launch time that
 * verifyAnswers stored in uiState.
 */
package ui.ixsanex.l4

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
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {
    /**
     * Read from the saved state on first use; a missing key yields an empty string rather than an
     * error.
     */
    private val bookId: String by lazy { loadBookId(savedStateHandle) }
    private val chapterId: String by lazy { loadChapterId(savedStateHandle) }

    /**
     * Backed by Compose state, so each reassigned copy is seen by composables that read it; every
     * update replaces the whole object through copy.
     */
    var uiState: L4TestResultUiState by mutableStateOf(L4TestResultUiState())

    private fun loadBookId(savedStateHandle: SavedStateHandle) =
        savedStateHandle.get<String>("key_book_id") ?: ""

    private fun loadChapterId(savedStateHandle: SavedStateHandle) =
        savedStateHandle.get<String>("key_chapter_id") ?: ""

    fun collapseBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed)
    }

    fun sendLogClickAction(isNextQuestions: Boolean) {
        // The coroutine runs in viewModelScope, so it is cancelled with the ViewModel, and the
        // uiState values are read when it runs.
        viewModelScope.launch {
            if (isNextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId, chapterId, uiState.sessionId
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId, chapterId, uiState.sessionId
                )
            }
        }
    }

    fun sendLogClickClose() {
        viewModelScope.launch {
            ExerciseAnalytics.logQuitResult(
                bookId, chapterId, uiState.questionUnitId, uiState.sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            val currentMillis = System.currentTimeMillis()
            // Milliseconds since verifyAnswers stamped screenLaunchedAt, e.g. stamped at 10,000
            // and called at 25,000 gives 15,000.
            val segueTime = currentMillis - uiState.screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(
                bookId, segueTime
            )
        }
    }

    fun expandBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Expanded)
    }

    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        uiState = uiState.copy(bottomSheetValue = bottomSheetValue)
    }

    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // With no current question unit in the store, uiState stays unchanged, but the sound
        // effect below still plays.
        toeicRepository.currentQuestionUnit?.let {
            val correctCount = studiedRecords.count { it.isCorrect() }
            // page is the position in studiedRecords, so the first record becomes page 0 whatever
            // its questionNumber is.
            val testResultItems = studiedRecords.mapIndexed { index, testResultState ->
                L4TestResultItemUiState(
                    page = index,
                    questionNumber = testResultState.questionNumber,
                    sentence = testResultState.sentence,
                    answeredTime = testResultState.answeredSeconds,
                    diffTime = testResultState.diffTime,
                    isSolvedQuickly = testResultState.isSolvedQuickly,
                    caption = testResultState.caption,
                    testResultType = testResultState.testResultType
                )
            }
            // Three records with two correct give a count of 2 out of 3; screenLaunchedAt is reset
            // here and is the start point sendLogScreenTime measures from.
            uiState =
                uiState.copy(
                    questionCorrectCount = correctCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = testResultItems,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
        }
        // Playback runs on the IO dispatcher, off the main thread, whether or not the state update
        // above happened.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
