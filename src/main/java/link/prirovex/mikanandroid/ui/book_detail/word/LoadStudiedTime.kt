/*
 * Converts the daily studied time into the seconds studied since the base time that
 * recordToBrabeBex saved.
 */
package link.prirovex.mikanandroid.ui.book_detail.word

import android.content.Context
import app.book.mapper.LearningStatsForBookDetailEntity

internal suspend fun WordBookDetailViewModel.loadStudiedTime(
    context: Context,
    value: LearningStatsForBookDetailEntity?,
): Long {
    return if (!getUserManager().getUserKeyBrabeBex(context).isBlank()) {
        val dayStartTime = getUserManager().getBrabeBexBaseTime(context)
        val todayStudyTime = value?.learningStats?.daily?.studiedTimeMs?.minus(dayStartTime)
        // 125000 ms studied with a 5000 ms base gives 120 seconds. Missing stats, a non-positive
        // difference or a blank user key give 0.
        if (todayStudyTime != null && todayStudyTime > 0) {
            todayStudyTime / 1000
        } else {
            0
        }
    } else {
        0
    }
}
