package repository

import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord

/**
 * Saves the user's study record together with the day's record (written from its caller, the test
 * view model): the study record goes to the user's record; the day's record is kept as the last one
 * saved for its day (the backend's week, which the day's record is read from, counts the answers).
 */
interface UserWithDailyStudyRecordRepository {
    suspend fun update(dailyStudyRecord: DailyStudyRecord, studyRecord: StudyRecord, isTestMode: Boolean)
}

class UserWithDailyStudyRecordRepositoryImpl(private val users: UserRepository) : UserWithDailyStudyRecordRepository {
    override suspend fun update(dailyStudyRecord: DailyStudyRecord, studyRecord: StudyRecord, isTestMode: Boolean) {
        users.saveStudyRecord(studyRecord, isTestMode)
        days[dailyStudyRecord.date] = dailyStudyRecord
    }

    private companion object {
        val days = mutableMapOf<String, DailyStudyRecord>()
    }
}
