package repository

import app.graphql.GetAnnouncementsQuery
import app.graphql.GetUnreadAnnouncementCountQuery
import app.graphql.ReadAnnouncementMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.home.model.StudyLog
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional

/** The announcements (home's bell) on the backend (GraphQL): the first page, the unread count, marking one read. */
class StudyLogRepositoryImpl(private val apolloClient: ApolloClient) : StudyLogRepository {
    override suspend fun uploadStudyLog(userId: String): Result<Unit> =
        apolloClient.mutationResult(ReadAnnouncementMutation(userId)) { }

    override suspend fun getStudyLogs(): Result<List<StudyLog>> =
        apolloClient.queryResult(GetAnnouncementsQuery(PAGE_SIZE, Optional.Absent)) { data ->
            data.announcements.edges.map {
                StudyLog(it.node.id, it.node.title, it.node.subtitle, it.node.url, it.node.publishedAt, isPick = false, isRead = it.node.isRead)
            }
        }

    override suspend fun getStudyLogCount(): Result<Int> =
        apolloClient.queryResult(GetUnreadAnnouncementCountQuery()) { it.unreadAnnouncementCount }

    private companion object {
        const val PAGE_SIZE = 50
    }
}
