/*
 * Saves the current daily studied time as the base that loadStudiedTime subtracts, resets the
 * shown total to zero, then starts learning.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import android.content.Context

suspend fun WordBookDetailViewModel.recordToBrabeBex(
    context: Context,
    startLearning: () -> Unit
) {
    // If the stats fail to load, the base is 0, so the whole daily time later counts as studied.
    val bookCard = getBookDetailUseCase().getDailyLearningStats().getOrNull()
    // 累計時間とstartTimeを前に持ってきてあとで当日分の時間を差分を計測する
    getUserManager().saveBrabeBexBaseTime(
        context,
        bookCard?.learningStats?.daily?.studiedTimeMs ?: 0L
    )

    updateUiState {
        copy(
            wordSettingDetailUiState = uiState.wordSettingDetailUiState.copy(
                totalStudiedTimeForBrabeBex = 0L
            )
        )
    }

    startLearning()

}
