/*
 * Saves today's studied time as the new base time, zeroes the accumulated time in the UI state,
 * then runs the callback.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated

import android.content.Context

class RecordToBrabeBexAction(
    private val viewModel: UserGeneratedBookDetailViewModel,
    private val context: Context,
    private val callback: () -> Unit
) {
    suspend operator fun invoke() {
        // A failed fetch or missing stats reaches let as null and saves a base of 0.
        viewModel.getBookDetailUseCase.getDailyLearningStats().getOrNull()
            ?.learningStats?.daily?.studiedTimeMs
            .let { studiedTimeMs ->
                viewModel.userManager.saveBrabeBexBaseTime(context, studiedTimeMs ?: 0L)
            }

        // Zeroing matches the new base, since TotalStudiedTimeLoader subtracts that base from the
        // daily time.
        viewModel.updateUiStateAccess(
            copy = viewModel.uiState.copy(
                wordSettingDetailUiState = viewModel.uiState.wordSettingDetailUiState.copy(
                    totalStudiedTimeForBrabeBex = 0
                )
            )
        )
        // Runs only after the save and the state update.
        callback()
    }
}
