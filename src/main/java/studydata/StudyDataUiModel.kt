/*
 * Groups the study data screen's values into four immutable parts: a reaction message with its
 * image, the week's bar chart with streak and axis settings, study-time totals as Durations, and
 * remembered and studied counts with their differences.
 */
package studydata

import reaction.ReactionType
import kotlin.time.Duration

/** Written from StudyDataViewModel, which reads these parts to build the study data screen's items. */
data class StudyDataUiModel(val mukeo: Mukeo, val barChart: BarChart, val hours: Hours, val count: Count) {
    data class Mukeo(val message: String, val image: ReactionType)

    data class Day(val date: String, val dayOfWeek: String, val studiedWordCount: Int)

    /**
     * yAxisMaximum and yAxisGranularity are stored as given; nothing here checks them against the
     * days' counts or targetWordCount.
     */
    data class BarChart(
        val currentStreak: Int,
        val maxStreak: Int,
        val isUpdatingMaxStreak: Boolean,
        val weeklyDays: List<Day>,
        val targetWordCount: Int,
        val yAxisMaximum: Int,
        val yAxisGranularity: Int,
    )

    data class Hours(val studyDays: Int, val studyTimeToday: Duration, val studyTimeTotal: Duration)

    data class Count(
        val rememberedWordCount: Int,
        val rememberedQuestionCount: Int,
        val totalStudiedCount: Int,
        val totalStudiedDiff: Int,
        val totalStudiedQuestionCount: Int,
        val totalStudiedQuestionDiff: Int,
        val totalStudiedWordAndQuestionCount: Int,
    )
}
