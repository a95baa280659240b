/*
 * Sealed set of study state variants, each a data class grouping related values: a message with
 * its reaction image, study days and times, remembered and studied counts, and weekly bar chart
 * data.
 */
package app.teldavo

import reaction.ReactionType

sealed interface StudyState {

    data class MukeoMessage(
        val mukeoMessage: String,
        val mukeoMessageImage: ReactionType
    ) : StudyState

    data class StudyHoursAndDays(
        val studyDays: StudyMetric.Days,
        val studyTimeToday: StudyMetric.ElapsedTime,
        val studyTimeTotal: StudyMetric.ElapsedTime
    ) : StudyState

    data class StudyCount(
        val rememberedWordCount: StudyMetric.Count,
        val rememberedQuestionCount: StudyMetric.Count,
        val totalStudiedCount: StudyMetric.Count,
        val totalStudiedQuestionCount: StudyMetric.Count,
        val totalStudiedWordAndQuestionCount: StudyMetric.Count
    ) : StudyState

    /**
     * The streak values are plain Ints rather than StudyMetric values, and the chart's y-axis
     * maximum and step are supplied here rather than derived from weeklyStudyData.
     */
    data class StudyDataBarChart(
        val currentStudyStreakDays: Int,
        val maxStudyStreakDays: Int,
        val isUpdatingMaxStudyStreakDays: Boolean,
        val weeklyStudyData: List<DailyStudyDataState>,
        val targetWordCount: Int,
        val yAxisMaximum: Int,
        val yAxisGranularity: Int
    ) : StudyState

}
