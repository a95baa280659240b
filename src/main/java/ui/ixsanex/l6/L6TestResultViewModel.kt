/*
 * Holds the Compose state for a test result screen and sends analytics events and a sound effect
 * around it. setStudyResults fills the state once from the studied records. Every change goes
 * through setUiState, which swaps in a copied value, so the bottom-sheet helpers and
 * setStudyResults always build on the latest getUiState. The logging methods read bookId and
 * chapterId from the saved state handle and read sessionId, questionUnitId and screenLaunchedAt
 * from the state. Those state values only reflect a result after setStudyResults has run.
 */
package ui.ixsanex.l6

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

class L6TestResultViewModel(
    savedStateHandle: SavedStateHandle,
    private val toeicRepository: QuestionUnitStore,
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
    context: Context
) : ToeicResultMessageBuilder(context) {

    /**
     * Read lazily on first use. A missing key gives an empty string rather than null, so the
     * analytics calls always receive a non-null id.
     */
    private val bookId: String by lazy { savedStateHandle.get<String>("key_book_id").orEmpty() }
    private val chapterId: String by lazy { savedStateHandle.get<String>("key_chapter_id").orEmpty() }

    // Compose state backing the result screen
    private val uiState = mutableStateOf(L6TestResultUiState())

    // Current state of the result screen
    fun getUiState(): L6TestResultUiState = uiState.value

    fun collapseBottomSheet() =
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Collapsed))

    /**
     * True logs the start of the next questions and false logs the start of the incorrect
     * questions. Both events carry the same ids.
     */
    fun logClickAction(startNextQuestions: Boolean) {
        viewModelScope.launch {
            if (startNextQuestions) {
                ExerciseAnalytics.logStartNextQuestions(
                    bookId, chapterId, getUiState().sessionId
                )
            } else {
                ExerciseAnalytics.logStartIncorrectQuestions(
                    bookId, chapterId, getUiState().sessionId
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
            val launchedAt = getUiState().screenLaunchedAt
            // A launch time of 0L means no result has been stamped, so no duration is sent. For
            // example, launched at 1000 and now 4000 gives 3000 ms.
            if (launchedAt == 0L) return@launch
            val duration = System.currentTimeMillis() - launchedAt
            ExerciseAnalytics.logResultListSegue(bookId, duration)
        }
    }

    /**
     * The single write point for the state; assigning a new value makes Compose recompose the
     * readers of uiState.
     */
    fun setUiState(newState: L6TestResultUiState) {
        uiState.value = newState
    }

    fun expandBottomSheet() =
        setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Expanded))

    fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) =
        setUiState(getUiState().copy(bottomSheetValue = bottomSheetValue))

    fun setStudyResults(
        studiedRecords: List<DalvaZa>,
        questionUnitId: String,
        sessionId: String
    ) {
        val currentQuestionUnit = toeicRepository.currentQuestionUnit
        // The state is filled only when the repository has a current question unit. Otherwise the
        // screen keeps its previous state, but the sound below still plays.
        if (currentQuestionUnit != null) {
            // For example, three records with two correct give questionCorrectCount 2,
            // questionTotalCount 3 and item pages 0, 1 and 2. screenLaunchedAt is stamped here as
            // the start of the time that sendLogScreenTime measures.
            setUiState(
                getUiState().copy(
                    questionCorrectCount = studiedRecords.count { it.isCorrect() },
                    questionTotalCount = studiedRecords.size,
                    questionResultMessage = buildResultMessage(studiedRecords),
                    testResultItems = studiedRecords.mapIndexed { index, record ->
                        L6TestResultItemUiState(
                            page = index,
                            questionNumber = record.questionNumber,
                            sentence = record.sentence,
                            answeredTime = record.answeredSeconds,
                            diffTime = record.diffTime,
                            isSolvedQuickly = record.isSolvedQuickly,
                            caption = record.caption,
                            testResultType = record.testResultType,
                        )
                    },
                    questionUnitId = questionUnitId,
                    sessionId = sessionId,
                    screenLaunchedAt = System.currentTimeMillis()
                )
            )
        }
        // Playback runs on the IO dispatcher, off the main thread, whether or not the state was
        // updated.
        viewModelScope.launch(Dispatchers.IO) {
            soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
        }
    }
}
