package studydata

import app.pd.study.GetStudyDataEntity
import app.pd.study.toStudyDataEntity
import app.studydata2.StudyDataDataSource
import java.time.ZonedDateTime

/** Written from its callers (RepositoryModule, FetchStudyDataUseCase): the user's study data from the server. */
interface StudyDataRepository {
    suspend fun getStudyData(time: ZonedDateTime): Result<GetStudyDataEntity>
}

class StudyDataRepositoryImpl(private val remoteDataSource: StudyDataDataSource) : StudyDataRepository {
    override suspend fun getStudyData(time: ZonedDateTime): Result<GetStudyDataEntity> =
        remoteDataSource.getStudyData(time).map { it.toStudyDataEntity() }
}
