package repository

import app.graphql.GetAnnouncementsQuery
import app.graphql.GetUnreadAnnouncementCountQuery
import app.graphql.ReadAnnouncementMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.home.model.StudyLog
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional

/**
 * The announcements of the home screen's bell, on the backend (GraphQL): the list (newest page of
 * [PAGE_SIZE]), the unread count, and marking one as read by its id.
 */
class StudyLogRepositoryImpl(private val apolloClient: ApolloClient) : StudyLogRepository {

    override suspend fun uploadStudyLog(userId: String): Result<Unit> =
        apolloClient.mutationResult(ReadAnnouncementMutation(userId)) { }

    override suspend fun getStudyLogs(): Result<List<StudyLog>> =
        apolloClient.queryResult(GetAnnouncementsQuery(PAGE_SIZE, Optional.Absent)) { data ->
            data.announcements.edges.map { edge ->
                val node = edge.node
                // The backend has no pick-up flag: every announcement is a plain one.
                StudyLog(node.id, node.title, node.subtitle, node.url, node.publishedAt, isPick = false, isRead = node.isRead,
                    thumbnailImageUrl = node.thumbnailImageUrl)
            }
        }

    override suspend fun getStudyLogCount(): Result<Int> =
        apolloClient.queryResult(GetUnreadAnnouncementCountQuery()) { it.unreadAnnouncementCount }

    private companion object {
        const val PAGE_SIZE = 100
    }
}
