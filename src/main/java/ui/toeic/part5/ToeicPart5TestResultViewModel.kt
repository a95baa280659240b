/*
 * Drives the Part 5 test result screen. verifyAnswers turns studied records into score, message
 * and per-question rows in uiState, then plays the result sound. The bottom sheet methods only
 * swap the sheet position through copy. The analytics methods combine book and chapter ids from
 * the saved state with the session, unit and launch time that verifyAnswers stored. Called before
 * that, they log empty ids and a launch time of zero.
 */
package ui.toeic.part5

import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.ixsanex.log.ExerciseAnalytics
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.QuestionUnitStore
import dalvaza.DalvaZa

class ToeicPart5TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {

    /**
     * Read once on first use and then cached. A missing key gives an empty id rather than failing.
     */
    private val bookId: String by lazy { loadBookId(savedStateHandle) }
    private val chapterId: String by lazy { loadChapterId(savedStateHandle) }

    /**
     * Backed by Compose state, so each whole-object reassignment below notifies composables that
     * read it.
     */
    var uiState: ToeicPart5TestResultUiState by mutableStateOf(
        ToeicPart5TestResultUiState()
    )

    private fun loadBookId(
        savedStateHandle: SavedStateHandle
    ): String {
        val key = "key_book_id"
        // A missing key falls back to an empty string, and loadChapterId follows the same rule.
        return savedStateHandle[key] ?: ""
    }

    private fun loadChapterId(
        savedStateHandle: SavedStateHandle
    ): String {
        val key = "key_chapter_id"
        return savedStateHandle[key] ?: ""
    }

    fun collapseBottomSheet() {
        uiState = uiState.copy(
            bottomSheetValue = BottomSheetValue.Collapsed
        )
    }

    fun expandBottomSheet() {
        uiState = uiState.copy(
            bottomSheetValue = BottomSheetValue.Expanded
        )
    }

    /**
     * Accepts whatever position the caller passes, unlike the two fixed setters above.
     */
    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        uiState = uiState.copy(
            bottomSheetValue = bottomSheetValue
        )
    }

    /**
     * The flag picks the event. True logs starting the next questions, and false logs starting the
     * incorrect ones. Both send the same book, chapter and session ids.
     */
    fun sendLogClickAction(isSolvedQuickly: Boolean) {
        viewModelScope.launch {
            if (isSolvedQuickly) {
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
            // This is the only log that carries the question unit id. That id stays empty unless
            // verifyAnswers ran with a loaded unit.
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
            // Elapsed milliseconds since verifyAnswers stamped the state, e.g. 1_000_500 -
            // 1_000_000 = 500. If the stamp never happened it stays 0, and the raw clock value is
            // logged.
            val timeToComplete = System.currentTimeMillis() - uiState.screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(
                bookId = bookId,
                sessionTime = timeToComplete
            )
        }
    }

    /**
     * Replaces the result fields in a single copy and stamps the launch time that
     * sendLogScreenTime measures from.
     */
    fun verifyAnswers(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // The result state is only filled in while a question unit is loaded; the sound plays either way
        if (toeicRepository.currentQuestionUnit != null) {
            // Both counts come from the same list, so 10 records with 7 passing isCorrect show 7
            // of 10. Each row's page is its 0-based position in the list.
            uiState = uiState.copy(
                questionCorrectCount = studiedRecords.count { it.isCorrect() },
                questionTotalCount = studiedRecords.size,
                questionResultMessage = buildResultMessage(studiedRecords),
                testResultItems = studiedRecords.mapIndexed { index, dalvaZa ->
                    ToeicPart5TestResultItemUiState(
                        page = index,
                        questionNumber = dalvaZa.questionNumber,
                        sentence = dalvaZa.sentence,
                        answeredTime = dalvaZa.answeredSeconds,
                        diffTime = dalvaZa.diffTime,
                        isSolvedQuickly = dalvaZa.isSolvedQuickly,
                        caption = dalvaZa.caption,
                        testResultType = dalvaZa.testResultType
                    )
                },
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }

        // Started after the synchronous state update, so the result state is already set when
        // playback is launched with the full record list.
        viewModelScope.launch(Dispatchers.Main) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
