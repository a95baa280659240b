/*
 * Holds the state of the L1 test result screen and reports user actions to analytics.
 * verifyAnswers must run first, because it fills the single state snapshot and stamps the session,
 * question unit and launch time that the logging calls later read. Each bottom sheet method copies
 * the current state, changing only bottomSheetValue.
 */
package ui.ixsanex.l1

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

/**
 * L1テスト結果画面のViewModel
 */
class L1TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {
    /**
     * Read from the saved state handle on first access; a missing key gives an empty string, so
     * log calls still get a non-null id.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id").orEmpty()
    }

    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id").orEmpty()
    }
    /**
     * updateUiState replaces this whole immutable snapshot, so Compose readers always see one
     * consistent state.
     */
    private val uiState: MutableState<L1TestResultUiState> = mutableStateOf(L1TestResultUiState())
    fun getUiState(): L1TestResultUiState {
        return uiState.value
    }

    fun collapseBottomSheet() {
        updateUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Collapsed))
    }

    /**
     * true logs the next-questions event and false the incorrect-questions retry; both send the
     * sessionId stored by verifyAnswers, which is empty if it has not run.
     */
    fun sendLogClickAction(isOnceAgain: Boolean) {
        viewModelScope.launch {
            if (isOnceAgain) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId,
                    chapterId,
                    getUiState().sessionId
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId,
                    chapterId,
                    getUiState().sessionId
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
                getUiState().sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Time since verifyAnswers stamped screenLaunchedAt; if it never ran, the start is 0
            // and the elapsed value is the full epoch time in milliseconds.
            val currentTime = System.currentTimeMillis()
            ExerciseAnalytics.logResultListSegue(
                bookId = bookId,
                currentTime - getUiState().screenLaunchedAt
            )

        }
    }

    fun expandBottomSheet() {
        updateUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Expanded))
    }

    fun updateBottomSheet(bottomSheetValue: BottomSheetValue) {
        updateUiState(getUiState().copy(bottomSheetValue = bottomSheetValue))
    }

    /**
     * 問題の解答判定をする
     *
     * @param studiedRecords
     * @param questionUnitId
     * @param sessionId
     */
    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // With no current question unit the state stays untouched, but the sound effect below
        // still plays.
        toeicRepository.currentQuestionUnit?.let {
            // For example, 7 correct out of 10 records gives questionCorrectCount 7 and
            // questionTotalCount 10.
            val qNumberCount = studiedRecords.count { it.isCorrect() }
            // page is the record's list position, so items keep the order of studiedRecords.
            val testResultItems = studiedRecords.mapIndexed { index, dalvaZa ->
                L1TestResultItemUiState(
                    page = index,
                    questionNumber = dalvaZa.questionNumber,
                    imageUrl = dalvaZa.imageUrl,
                    answeredTime = dalvaZa.answeredSeconds,
                    diffTime = dalvaZa.diffTime,
                    isSolvedQuickly = dalvaZa.isSolvedQuickly,
                    testResultType = dalvaZa.testResultType
                )
            }
            updateUiState(
                getUiState().copy(
                    questionCorrectCount = qNumberCount,
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = testResultItems,
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }

        // Playback runs on the IO dispatcher, separately from the state update.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }

    private fun updateUiState(uiState: L1TestResultUiState) {
        this.uiState.value = uiState
    }
}
