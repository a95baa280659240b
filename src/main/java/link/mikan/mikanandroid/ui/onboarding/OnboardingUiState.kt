/*
 * Holds the immutable state of the onboarding flow, covering the current step, nickname, genre,
 * goal and level choices, reminder times, recommended books, dialog and snackbar flags, and
 * loading or failure status.
 */
package link.mikan.mikanandroid.ui.onboarding

import androidx.compose.ui.text.input.TextFieldValue
import app.content.Book
import link.mikan.mikanandroid.data.model.Genre
import link.prirovex.mikanandroid.ui.onboarding.ToeicScoreOnboardingUiState

/**
 * Each index field and wordCount start at -1, and genre and toeicScoreOnboardingUiState start as
 * null, until the flow fills them in.
 */
data class OnboardingUiState(
  val onboardingStep: OnboardingStep = OnboardingStep.NICKNAME,
  val enabledBackHandler: Boolean = false,
  val nickname: TextFieldValue = TextFieldValue(),
  val genre: Genre? = null,
  val goalIndex: Int = -1,
  val currentLevelIndex: Int = -1,
  val wordCount: Int = -1,
  val reminderSettings: Pair<List<RemindTime>, List<RemindTime>> = Pair(emptyList(), emptyList()),
  val recommendBooks: List<Book> = listOf(),
  val hasCheckedReminder: Boolean = false,
  val isAlreadyShowSnackBar: Boolean = false,
  val isNotShowedRationalDialog: Boolean = true,
  val isClickRationaleDialog: Boolean = false,
  val isRemoteUserUpdated: Boolean = false,
  val isLoading: Boolean = false,
  val isFailed: Boolean = false,
  val toeicScoreOnboardingUiState: ToeicScoreOnboardingUiState? = null
)
