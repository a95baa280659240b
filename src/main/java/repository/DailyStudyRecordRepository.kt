package repository

import android.content.Context
import app.home.model.DailyLearningStats
import app.home.model.LearningStats
import java.time.ZonedDateTime

interface DailyStudyRecordRepository {
    /**
     * The default is evaluated at each call, so omitting the argument means the current moment in
     * the system zone.
     */
    suspend fun fetchDailyLearningStats(localDateTime: ZonedDateTime = ZonedDateTime.now()): Result<LearningStats>

    suspend fun isTodayLearned(): Boolean

    /** The last seven days' study, one record a day (the learning history's chart). */
    suspend fun findAll(): Result<List<DailyLearningStats>> = fetchDailyLearningStats().map { it.weekly }

    /**
     * One day's study, daysAgo days before today (0 today, 1 yesterday), from the week the backend
     * reports; a day without study reads as an empty record of that day.
     */
    suspend fun getDailyStudyRecord(daysAgo: Int): link.prirovex.mikanandroid.domain.entity.DailyStudyRecord {
        val date = link.prirovex.mikanandroid.utils.DateParser.getDateString(-daysAgo)
        val day = findAll().getOrNull()?.firstOrNull { it.date == date }
        return link.prirovex.mikanandroid.domain.entity.DailyStudyRecord(date, day?.studiedTimeMs ?: 0L, day?.wordCount ?: 0, 0, date, java.util.Date(), java.util.Date())
    }

    /** Records today's study summary as saved once today's stats have loaded. */
    suspend fun saveSummary(context: Context) {
        fetchDailyLearningStats().onSuccess { stats ->
            stats.daily?.let { link.mikan.mikanandroid.data.model.AppPreferences.getInstance().setSummaryDate(context, it.date) }
        }
    }
}
