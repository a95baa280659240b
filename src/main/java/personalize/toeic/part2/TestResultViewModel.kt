/*
 * Turns a finished list of studied records into result screen state and plays a result sound. The
 * state lives in one Compose snapshot value, and every update replaces it with a copy. Because of
 * this, the bottom sheet methods and saveStudiedRecords each change only their own fields and keep
 * the rest.
 */
package personalize.toeic.part2

import android.content.Context
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.ui.toeic.ToeicResultMessageBuilder
import repository.personalize.PersonalizeRepository
import dalvaza.DalvaZa

@OptIn(ExperimentalMaterialApi::class)
internal class TestResultViewModel(
  private val personalizeRepository: PersonalizeRepository,
  private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
  context: Context,
) : ToeicResultMessageBuilder(context) {

  /**
   * Private writable holder that callers read through getUiState. A read inside composition is
   * tracked by Compose, so the screen recomposes after each updateUiState.
   */
  private val uiState = mutableStateOf(PersonalizeToeicPart2TestResultUiState())
  val getUiState: PersonalizeToeicPart2TestResultUiState get() = uiState.value
  private fun updateUiState(value: PersonalizeToeicPart2TestResultUiState) {
    uiState.value = value
  }

  @OptIn(ExperimentalMaterialApi::class)
  fun collapseBottomSheet() {
    updateUiState(
      getUiState.copy(
        bottomSheetValue = BottomSheetValue.Collapsed
      )
    )
  }

  fun expandBottomSheet() {
    updateUiState(getUiState.copy(bottomSheetValue = BottomSheetValue.Expanded))
  }

  @OptIn(ExperimentalMaterialApi::class)
  fun updateBottomSheetState(bottomSheetValue: BottomSheetValue) {
    updateUiState(getUiState.copy(bottomSheetValue = bottomSheetValue))
  }

  fun saveStudiedRecords(
    studiedRecords: List<DalvaZa>,
    questionUnitId: String,
    sessionId: String,
  ) {
    // When the repository has no current wrong question unit, the state is left unchanged and only
    // the sound below runs.
    if (personalizeRepository.getCurrentWrongQuestionUnit() != null) {
      // For example, five records with three marked correct give questionCorrectCount 3 and
      // questionTotalCount 5.
      val count = studiedRecords.count { it.isCorrect() }
      // Rows are numbered from 1 by list position, so the first record gets page 1 whatever its
      // questionNumber. The launch time is taken when the results are stored.
      updateUiState(
        getUiState.copy(
          questionCorrectCount = count,
          questionTotalCount = studiedRecords.size,
          questionResultMessage = buildResultMessage(studiedRecords),
          testResultItems = studiedRecords.mapIndexed { index, record ->
            PersonalizeToeicPart2TestResultItemUiState(
              page = index + 1,
              questionNumber = record.questionNumber,
              sentence = record.sentence,
              answeredTime = record.answeredSeconds,
              diffTime = record.diffTime,
              isSolvedQuickly = record.isSolvedQuickly,
              testResultType = record.testResultType,
            )
          },
          questionUnitId = questionUnitId,
          sessionId = sessionId,
          screenLaunchedAt = System.currentTimeMillis()
        )
      )
    }
    // The result sound plays whether or not a user is signed in
    viewModelScope.launch(Dispatchers.IO) {
      // Runs on the IO dispatcher inside viewModelScope, so it is cancelled when the view model is
      // cleared.
      soundEffectPlaybackUseCase.playTestResultSoundEffect(studiedRecords)
    }
  }

  /** The practice screen's name for [saveStudiedRecords] (written from its calls). */
  fun markCorrect(studiedRecords: List<DalvaZa>, questionUnitId: String, sessionId: String) =
    saveStudiedRecords(studiedRecords, questionUnitId, sessionId)

  fun onSettingsDismissed() {
  }

  fun onExplainClosed() {
  }

  fun onAnswerIconToggled(isToggled: Boolean) {}

  fun onCloseClicked() {}
}
