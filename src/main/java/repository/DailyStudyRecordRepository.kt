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

    /** Records today's study summary as saved once today's stats have loaded. */
    suspend fun saveSummary(context: Context) {
        fetchDailyLearningStats().onSuccess { stats ->
            stats.daily?.let { link.mikan.mikanandroid.data.model.AppPreferences.getInstance().setSummaryDate(context, it.date) }
        }
    }
}
