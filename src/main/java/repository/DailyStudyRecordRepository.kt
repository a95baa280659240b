package repository

import app.home.model.LearningStats
import java.time.ZonedDateTime

interface DailyStudyRecordRepository {
    /**
     * The default is evaluated at each call, so omitting the argument means the current moment in
     * the system zone.
     */
    suspend fun fetchDailyLearningStats(localDateTime: ZonedDateTime = ZonedDateTime.now()): Result<LearningStats>

    suspend fun isTodayLearned(): Boolean
}
