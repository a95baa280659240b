/*
 * Backs the test result screen. verifyAnswers scores the studied records into one Compose-observed
 * state value and plays a result sound, while the bottom sheet and logging methods read that value
 * or replace it with a copy. The logging calls read the session id, unit id and launch time that
 * verifyAnswers stores, so they should run after it.
 */
package ui.ixsanex.r1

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

class R1TestResultViewModel(
  save: SavedStateHandle,
  private val toeicRepository: QuestionUnitStore,
  private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
  context: Context
) : ToeicResultMessageBuilder(context) {

  /**
   * Read from the saved state on first use; a missing key yields an empty string rather than null.
   */
  private val bookId by lazy {
    save.get<String>("key_book_id").orEmpty()
  }

  private val chapterId by lazy {
    save.get<String>("key_chapter_id").orEmpty()
  }

  private val uiState = mutableStateOf(R1TestResultUiState())

  fun getUiState(): R1TestResultUiState = uiState.value

  fun setUiState(state: R1TestResultUiState) {
    uiState.value = state
  }

  fun setBottomSheetValue(bottomSheetValue: BottomSheetValue) {
    setUiState(getUiState().copy(bottomSheetValue = bottomSheetValue))
  }

  fun expandBottomSheet() {
    setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Expanded))
  }

  fun collapseBottomSheet() {
    setUiState(getUiState().copy(bottomSheetValue = BottomSheetValue.Collapsed))
  }

  fun sendLogScreenTime() {
    viewModelScope.launch {
      // Milliseconds since verifyAnswers stamped screenLaunchedAt; for example, a launch at 1000
      // and a log at 4500 gives 3500.
      val screenTime = System.currentTimeMillis() - getUiState().screenLaunchedAt
      ExerciseAnalytics.logResultListSegue(bookId = bookId, sessionTime = screenTime)
    }
  }

  fun sendLogClickAction(isNextQuestion: Boolean) {
    viewModelScope.launch {
      if (isNextQuestion) {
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

  fun verifyAnswers(studiedRecords: List<DalvaZa>, questionUnitId: String, sessionId: String) {
    // The state update runs only while the store has a current question unit; otherwise the UI
    // state is left unchanged, but the sound below still plays.
    toeicRepository.currentQuestionUnit?.let {
      val score = studiedRecords.count { item -> item.isCorrect() }
      // Each item takes its position in the list as its index, so the first record gets 0.
      val items = studiedRecords.mapIndexed { i, dalvaZa ->
        R1TestResultItemUiState(
          i,
          dalvaZa.questionNumber,
          dalvaZa.sentence,
          dalvaZa.answeredSeconds,
          dalvaZa.diffTime,
          dalvaZa.isSolvedQuickly,
          dalvaZa.caption,
          dalvaZa.testResultType
        )
      }

      setUiState(
        getUiState().copy(
          questionCorrectCount = score,
          questionTotalCount = studiedRecords.size,
          questionResultMessage = buildResultMessage(studiedRecords),
          testResultItems = items,
          questionUnitId = questionUnitId,
          sessionId = sessionId,
          screenLaunchedAt = System.currentTimeMillis()
        )
      )
    }

    // Playback runs on the IO dispatcher so it does not block the main thread.
    viewModelScope.launch(Dispatchers.IO) {
      soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
    }
  }
}
