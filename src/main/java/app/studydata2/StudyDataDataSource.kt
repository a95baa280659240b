/*
 * Loads study statistics for a given time, with failures returned inside Result.
 */
package app.studydata2

import java.time.ZonedDateTime

interface StudyDataDataSource {

    suspend fun getStudyData(time: ZonedDateTime): Result<GetStudyDataApiEntity>
}
