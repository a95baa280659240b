/*
 * Backs the Part 1 result screen: updateTestResult turns studied records into counts, a message
 * and per-question items, stored in one Compose-observable state. The bottom-sheet methods only
 * swap the sheet value in a copy of that state. The logging methods combine saved-state book and
 * chapter ids with values set by updateTestResult, so they should run after it.
 */
package toeic.part1.ui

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

class ToeicPart1TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context,
) : ToeicResultMessageBuilder(context) {
    /**
     * Read once on first use; a missing key becomes an empty string rather than null.
     */
    private val bookId: String by lazy {
        savedStateHandle.get<String>("key_book_id").orEmpty()
    }
    private val chapterId: String by lazy {
        savedStateHandle.get<String>("key_chapter_id").orEmpty()
    }

    /**
     * The private setter keeps every change inside this class, and each change assigns a new copy
     * so Compose sees it.
     */
    var uiState: ToeicPart1TestResultUiState by mutableStateOf(ToeicPart1TestResultUiState())
        private set

    fun collapseBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Collapsed)
    }

    fun expandBottomSheet() {
        uiState = uiState.copy(bottomSheetValue = BottomSheetValue.Expanded)
    }

    fun updateBottomSheetValue(bottomSheetValue: BottomSheetValue) {
        uiState = uiState.copy(bottomSheetValue = bottomSheetValue)
    }

    /**
     * true logs the next-questions action and false the incorrect-questions action, both tagged
     * with the current session id.
     */
    fun sendLogClickAction(isClickStartNextQuestion: Boolean) {
        viewModelScope.launch {
            if (isClickStartNextQuestion) {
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
                bookId,
                chapterId,
                uiState.questionUnitId,
                uiState.sessionId
            )
        }
    }

    fun sendLogScreenTime() {
        viewModelScope.launch {
            // Milliseconds since updateTestResult stamped screenLaunchedAt, e.g. a launch at
            // 1,000,000 and now 1,045,000 give 45,000.
            val timeOnPage = System.currentTimeMillis() - uiState.screenLaunchedAt
            ExerciseAnalytics.logResultListSegue(
                bookId,
                timeOnPage
            )
        }
    }

    fun updateTestResult(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        // The result state is only filled in while a question unit is loaded; the sound still plays.
        if (toeicRepository.currentQuestionUnit != null) {
            // page is the list position, so the first record gets page 0 whatever its question
            // number.
            val items = studiedRecords.mapIndexed { index, record ->
                ToeicPart1TestResultItemUiState(
                    page = index,
                    questionNumber = record.questionNumber,
                    imageUrl = record.imageUrl,
                    answeredTime = record.answeredSeconds,
                    diffTime = record.diffTime,
                    isSolvedQuickly = record.isSolvedQuickly,
                    testResultType = record.testResultType
                )
            }
            // With three records, two correct, the counts are 2 and 3; an empty list gives 0 and
            // 0.
            uiState = uiState.copy(
                questionCorrectCount = studiedRecords.count { it.isCorrect() },
                questionTotalCount = studiedRecords.size,
                questionResultMessage = buildResultMessage(studiedRecords),
                testResultItems = items,
                questionUnitId = questionUnitId,
                sessionId = sessionId,
                screenLaunchedAt = System.currentTimeMillis()
            )
        }

        // Playback runs on the IO dispatcher inside viewModelScope, so it does not block the
        // caller and is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
