/*
 * Fetches study statistics with a GraphQL query on the Apollo client and maps the response data
 * into GetStudyDataApiEntity.
 */
package app.studydata2

import app.graphql.DateFormatter
import app.graphql.GetStudyDataQuery
import app.graphql.queryResult
import com.apollographql.apollo3.ApolloClient
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

class StudyDataDataSourceImpl(
    private val apolloClient: ApolloClient,
) : StudyDataDataSource {

    /**
     * The time argument only sets weeklyBaseTime; baseTime always comes from the system clock, so
     * calls on the same day send the same baseTime.
     */
    override suspend fun getStudyData(time: ZonedDateTime): Result<GetStudyDataApiEntity> {
        // 今日の日付 (時刻は切り捨て)
        val now = ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS)
        return apolloClient.queryResult(
            GetStudyDataQuery(
                baseTime = DateFormatter.format(now),
                weeklyBaseTime = DateFormatter.format(time),
            )
        ) { data ->
            data.toEntity()
        }
    }
}
