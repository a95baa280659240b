/*
 * Maps result-screen flags to one of several footer states, each fixing a primary and a secondary
 * NextDestinationVisibilityUi for the footer's two actions. create picks among the FourChoices
 * states and createVariant among the Learn states, while neither returns Unknown. The two
 * factories check their flags in different orders, so the same inputs can give a failure state in
 * one and a total-review state in the other.
 */
package app.learning.result

import app.learning.result.NextDestinationVisibilityUi.CustomVisibilityUi
import app.learning.result.NextDestinationVisibilityUi.OnlyNextPageVisibleUi
import app.learning.result.NextDestinationVisibilityUi.ShowAllUi

/**
 * Each subclass passes fixed actions to this constructor; only the isNextQuestionsEnabled flag
 * varies, and it reaches whichever action is ShowAllUi or CustomVisibilityUi.
 */
sealed class QuestionResultFooterUiState(
  val primaryAction: NextDestinationVisibilityUi,
  val secondaryAction: NextDestinationVisibilityUi,
) {
  data class LearnNormal(val isNextQuestionsEnabled: Boolean) :
    QuestionResultFooterUiState(OnlyNextPageVisibleUi, ShowAllUi(isNextQuestionsEnabled))

  /**
   * Failure and total-review states move the flag-dependent action into the primary slot and leave
   * the secondary as None.
   */
  data class LearnNormalFailedToLoadProficiencyReportData(val isNextQuestionsEnabled: Boolean) :
    QuestionResultFooterUiState(ShowAllUi(isNextQuestionsEnabled), NextDestinationVisibilityUi.None)

  data class LearnOnTotalReview(val isNextQuestionsEnabled: Boolean) :
    QuestionResultFooterUiState(ShowAllUi(isNextQuestionsEnabled), NextDestinationVisibilityUi.None)

  data class LearnNormalWithSentence(val isNextQuestionsEnabled: Boolean) :
    QuestionResultFooterUiState(OnlyNextPageVisibleUi, CustomVisibilityUi(isNextQuestionsEnabled))

  data class LearnOnTotalReviewWithSentence(val isNextQuestionsEnabled: Boolean) :
    QuestionResultFooterUiState(CustomVisibilityUi(isNextQuestionsEnabled), NextDestinationVisibilityUi.None)

  data class FourChoicesNormal(val isNextQuestionsEnabled: Boolean) :
    QuestionResultFooterUiState(OnlyNextPageVisibleUi, CustomVisibilityUi(isNextQuestionsEnabled))

  data class FourChoicesNormalFailedToLoadProficiencyReportData(val isNextQuestionsEnabled: Boolean) :
    QuestionResultFooterUiState(CustomVisibilityUi(isNextQuestionsEnabled), NextDestinationVisibilityUi.None)

  data class FourChoicesOnTotalReview(val isNextQuestionsEnabled: Boolean) :
    QuestionResultFooterUiState(CustomVisibilityUi(isNextQuestionsEnabled), NextDestinationVisibilityUi.None)

  data object Unknown: QuestionResultFooterUiState(NextDestinationVisibilityUi.None, NextDestinationVisibilityUi.None)

  companion object {
    // Failure is checked before total review, so create(true, true, true) gives
    // FourChoicesNormalFailedToLoadProficiencyReportData.
    fun create(
      nextQuestionsEnabled: Boolean,
      isTotalReview: Boolean,
      isFailedToLoadProficiencyReportData: Boolean,
    ) = if (isFailedToLoadProficiencyReportData) {
      FourChoicesNormalFailedToLoadProficiencyReportData(nextQuestionsEnabled)
    }
    else if (isTotalReview) {
      FourChoicesOnTotalReview(nextQuestionsEnabled)
    }
    else {
      FourChoicesNormal(nextQuestionsEnabled)
    }

    fun createVariant(
      nextQuestionsEnabled: Boolean,
      isTotalReview: Boolean,
      hasSentence: Boolean,
      isFailedToLoadProficiencyReportData: Boolean,
    ): QuestionResultFooterUiState {
      // Total review is checked first, so isTotalReview=true with a load failure still gives
      // LearnOnTotalReview, whose primary is ShowAllUi; hasSentence swaps that for
      // CustomVisibilityUi.
      return if(isTotalReview){
        if(hasSentence) LearnOnTotalReviewWithSentence(nextQuestionsEnabled) else LearnOnTotalReview(nextQuestionsEnabled)
      }else if(isFailedToLoadProficiencyReportData){
        LearnNormalFailedToLoadProficiencyReportData(nextQuestionsEnabled)
      }else if(hasSentence){
        LearnNormalWithSentence(nextQuestionsEnabled)
      }else{
        LearnNormal(nextQuestionsEnabled)
      }
    }
  }
}
