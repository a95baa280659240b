package app.studydata

import android.content.Context
import kotlin.math.ceil
import kotlin.time.Duration.Companion.milliseconds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.prirovex.mikanandroid.R
import reaction.ReactionType
import studydata.StudyDataRepository
import studydata.StudyDataUiModel
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale

/**
 * Written from StudyDataViewModel's call: this week's study data from the repository, shaped into
 * the study data screen's parts (the greeting as the learning history writes it, the week's bars
 * against the daily goal, time and counts with today's share).
 */
class FetchStudyDataUseCase(
    private val repository: StudyDataRepository,
    private val context: Context,
    private val userPreferences: AppPreferences,
) {
    suspend operator fun invoke(): Result<StudyDataUiModel> = repository.getStudyData(ZonedDateTime.now()).map { data ->
        val name = userPreferences.getNickname(context)
        val mukeo = if (data.streak > 0) {
            StudyDataUiModel.Mukeo(context.getString(R.string.learn_data_comment_streak, name, data.streak), ReactionType.SPARKLES)
        } else {
            StudyDataUiModel.Mukeo(context.getString(R.string.learn_data_comment_start, name), ReactionType.FIGHT)
        }
        val target = userPreferences.getDailyGoal(context)
        val top = maxOf(data.weekly.maxOfOrNull { it.wordCount } ?: 0, target, 1)
        // four grid steps that reach the week's highest bar (or the goal)
        val granularity = ceil(top / 4.0).toInt()
        val days = data.weekly.map {
            val date = LocalDate.parse(it.date.take(10))
            StudyDataUiModel.Day("${date.monthValue}/${date.dayOfMonth}", date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()), it.wordCount)
        }
        val todayWords = data.daily?.wordCount ?: 0
        val todayQuestions = data.daily?.questionCount ?: 0
        StudyDataUiModel(
            mukeo = mukeo,
            barChart = StudyDataUiModel.BarChart(data.streak, data.longestStreak, data.streak > 0 && data.streak >= data.longestStreak,
                days, target, granularity * 4, granularity),
            hours = StudyDataUiModel.Hours(data.studiedDays, (data.daily?.studiedTimeMs ?: 0L).milliseconds, data.studiedTimeMs.milliseconds),
            count = StudyDataUiModel.Count(data.wordCount.remembered, data.questionCount.remembered, data.wordCount.total, todayWords,
                data.questionCount.total, todayQuestions, data.wordCount.total + data.questionCount.total),
        )
    }
}
