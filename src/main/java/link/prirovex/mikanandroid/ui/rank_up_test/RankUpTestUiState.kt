/*
 * Describes what the rank-up test question screen shows: streak text, countdown, loading,
 * question, red sheet, result and valuation images, answer buttons, dialog and flags. Only the two
 * continuous-correct fields lack defaults, so every caller must pass them.
 */
package link.prirovex.mikanandroid.ui.rank_up_test

import dialog.DialogType
import learning.button.LearningButtonUiState

data class RankUpTestUiState(
    val isVisibleContinuousCorrectText: Boolean,
    val continuousCorrectText: String,
    val isVisibleCountDown: Boolean = true,
    val isVisibleLoading: Boolean = true,
    val isVisiblePremiumBadge: Boolean = false,
    val progressText: String = "",
    val isVisibleQuestionText: Boolean = false,
    val questionText: String = "",
    val isVisibleRedSheet: Boolean = false,
    val resultImageResId: Int? = null,
    val valuationImageResId: Int? = null,
    val learningButtonsUiData: List<LearningButtonUiState> = listOf(),
    val buttonEnabled: Boolean = false,
    val isMasterTest: Boolean = false,
    val dialogType: DialogType = DialogType.None,
    val isBookmarked: Boolean = false,
    val isForSchoolBook: Boolean = false
) {
    /**
     * Returns buttonEnabled as it is, so callers can read the flag through a function.
     */
    fun isButtonEnabled(): Boolean = buttonEnabled
}
