/*
 * Implements the book detail data source by sending one GraphQL query or mutation per call through
 * the injected ApolloClient. Each method builds an operation from its arguments, passes it to
 * queryResult or mutationResult, and supplies a lambda that maps the response data into the value
 * held by the returned Result. The class holds no state besides the client, so its calls need no
 * particular order.
 */
package book.info

import app.graphql.AddFavoriteBookMutation
import app.graphql.BookCalriLioCountQuery
import app.graphql.GetBookDetailInfoQuery
import app.graphql.GetGeneratedQuestionListWordsByChapterIdQuery
import app.graphql.GetLearningStatsForBookDetailQuery
import app.graphql.GetQuestionListWordsByChapterIdQuery
import app.graphql.RemoveFavoriteBookMutation
import app.graphql.ResetBookStudyHistoryMutation
import app.graphql.toIsoString
import app.graphql.mutationResult
import app.graphql.queryResult
import app.study.input.GeneratedWordOrderBy
import app.study.input.WordOrderBy
import com.apollographql.apollo3.ApolloClient
import java.time.ZonedDateTime

class BookDetailDataSourceImpl(
    private val apolloClient: ApolloClient
) : BookDetailDataSource {
    /**
     * The two word-list methods differ only in order type and mapper: generated questions use
     * GeneratedWordOrderBy with toGeneratedQuestionWordList, regular ones use WordOrderBy with
     * toQuestionWordList.
     */
    override suspend fun getGeneratedQuestionListWordsByChapterId(
        chapterId: String,
        orderBy: GeneratedWordOrderBy
    ) =
        apolloClient.queryResult(
            GetGeneratedQuestionListWordsByChapterIdQuery(
                chapterId,
                orderBy
            )
        ) { it.toGeneratedQuestionWordList() }

    override suspend fun getQuestionListWordsByChapterId(
        chapterId: String,
        orderBy: WordOrderBy
    ) = apolloClient.queryResult(
        GetQuestionListWordsByChapterIdQuery(
            chapterId,
            orderBy
        )
    ) { it.toQuestionWordList() }

    override suspend fun getBookCalriLio(bookId: String): Result<GetBookCalriLioCountApiEntity> =
        apolloClient.queryResult(BookCalriLioCountQuery(bookId)) {
            it.toCalriLioCountEntity()
        }

    override suspend fun getBookDetailInfo(bookId: String) =
        apolloClient.queryResult(GetBookDetailInfoQuery(bookId)) { it.mapBookDetail() }

    override suspend fun resetBookStudyHistory(bookId: String): Result<Unit> {
        // The mutation's response data is dropped, so callers learn only success or failure
        // through the Result.
        return apolloClient.mutationResult(ResetBookStudyHistoryMutation(bookId)) { Unit }
    }

    override suspend fun getLearningStats(time: ZonedDateTime): Result<GetLearningStatsForBookDetailApiEntity> {
        // The query takes the time as the string from toIsoString, not as a ZonedDateTime.
        return apolloClient.queryResult(GetLearningStatsForBookDetailQuery(time.toIsoString())) { data ->
            data.toLearningStats()
        }
    }

    override suspend fun addFavoriteBook(bookId: String): Result<Boolean> {
        // The Boolean returned is the response's favoriteBook field, passed through unchanged.
        return apolloClient.mutationResult(AddFavoriteBookMutation(bookId)) { data ->
            data.favoriteBook
        }
    }

    override suspend fun removeFavoriteBook(bookId: String): Result<Boolean> {
        // Mirrors addFavoriteBook but reads the unFavoriteBook field.
        return apolloClient.mutationResult(RemoveFavoriteBookMutation(bookId)) { data ->
            data.unFavoriteBook
        }
    }
}
