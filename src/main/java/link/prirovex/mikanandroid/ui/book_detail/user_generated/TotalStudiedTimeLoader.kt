/*
 * Computes the seconds studied today beyond the saved base time, and returns 0 when the stored
 * user key is blank.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated

import android.content.Context
import app.book.mapper.LearningStatsForBookDetailEntity

class TotalStudiedTimeLoader(
    private val viewModel: UserGeneratedBookDetailViewModel,
    private val context: Context,
    private val stats: LearningStatsForBookDetailEntity?
) {
    operator fun invoke(): Long {
        return if (viewModel.userManager.getUserKeyBrabeBex(context).isBlank()) {
            0
        } else {
            val pendingTime = viewModel.userManager.getBrabeBexBaseTime(context)
            val totalStudiedTimeMs: Long? =
                stats?.learningStats?.daily?.studiedTimeMs?.let { it - pendingTime }
            // Missing stats, or a base at or above the daily total, gives 0 instead of a negative
            // value.
            if (totalStudiedTimeMs == null || totalStudiedTimeMs <= 0) {
                0
            } else {
                // Integer division truncates, so 1,999 ms becomes 1 second.
                totalStudiedTimeMs / 1000
            }
        }
    }
}
