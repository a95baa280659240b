/*
 * Reads chapter info and word lists for question results, saves word proficiency and fetches
 * learning stats, all through one shared ApolloClient and no other state. Each method builds a
 * generated query or mutation from its arguments and hands it to the queryResult or mutationResult
 * helper along with a mapper lambda. The lambda turns the response data into the API entity the
 * QuestionApi contract returns, and the helper wraps it in a Result. The calls don't depend on
 * each other, so they can be made in any order.
 */
package app.study.api

import app.graphql.DateFormatter
import app.graphql.GeneratedWordsByChapterQuery
import app.graphql.GetQuestionResultChapterInfoByIdQuery
import app.graphql.GetQuestionResultGeneratedChapterInfoByIdQuery
import app.graphql.LearningStatsQuery
import app.graphql.SaveQuestionResultGeneratedWordProficiencyMutation
import app.graphql.SaveWordProficiencyMutation
import app.graphql.WordsByChapterQuery
import app.graphql.mutationResult
import app.graphql.queryResult
import app.graphql.toJcCertainty
import app.graphql.toZcCertainty
import app.model.CardStatus
import app.study.input.GeneratedWordOrderBy
import app.study.input.WordOrderBy
import com.apollographql.apollo3.ApolloClient
import java.time.ZonedDateTime

class QuestionResultDataSourceImpl(private val apolloClient: ApolloClient) : QuestionApi {
    override suspend fun getGeneratedChapterInfo(chapterId: String): Result<GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity> {
        val queryInput = GetQuestionResultGeneratedChapterInfoByIdQuery(chapterId)
        return apolloClient.queryResult(queryInput) { it.toGeneratedChapterInfo() }
    }

    override suspend fun updateGeneratedWordProficiency(
        wordId: String,
        cardStatus: CardStatus
    ): Result<CardStatus> {
        // The status is sent as toZcCertainty, and the reply's proficiency is mapped back with
        // toJcCertainty, so the caller gets the status the server stored rather than an echo of
        // its argument.
        val mutationInput =
            SaveQuestionResultGeneratedWordProficiencyMutation(
                wordId,
                cardStatus.toZcCertainty(),
            )
        return apolloClient.mutationResult(mutationInput) { data ->
            data.saveGeneratedWordProficiency.proficiency.toJcCertainty()
        }
    }

    override suspend fun getBookDetailWords(chapterId: String): Result<GetQuestionResultQuestionListWordsByChapterIdApiEntity> {
        // Regular words are asked for in ORDER_NUMBER order, while generated words are asked for
        // by WORD_ID.
        val queryInput = WordsByChapterQuery(chapterId, WordOrderBy.ORDER_NUMBER)
        return apolloClient.queryResult(queryInput) { it.toBookDetailWords() }
    }

    override suspend fun getChapterInfo(chapterId: String): Result<GetQuestionResultChapterInfoByChapterIdApiEntity> {
        val queryInput = GetQuestionResultChapterInfoByIdQuery(chapterId)
        return apolloClient.queryResult(queryInput) { it.toChapterInfo() }
    }

    override suspend fun updateWordProficiency(
        wordId: String,
        cardStatus: CardStatus
    ): Result<CardStatus> {
        // Same flow as the generated-word update, but it targets the saveWordProficiency field.
        val mutationInput =
            SaveWordProficiencyMutation(
                wordId,
                cardStatus.toZcCertainty(),
            )
        return apolloClient.mutationResult(mutationInput) { data ->
            data.saveWordProficiency.proficiency.toJcCertainty()
        }
    }

    override suspend fun getQuestionResultWords(chapterId: String): Result<GetQuestionResultGeneratedQuestionListWordsByChapterIdApiEntity> {
        val queryInput = GeneratedWordsByChapterQuery(chapterId, GeneratedWordOrderBy.WORD_ID)
        return apolloClient.queryResult(queryInput) { it.toQuestionResultWords() }
    }

    override suspend fun getQuestionCount(date: ZonedDateTime): Result<Question> {
        // The date goes into the query as the string DateFormatter produces, not as a
        // ZonedDateTime.
        return apolloClient.queryResult(
            LearningStatsQuery(DateFormatter.format(date)),
        ) { it.toQuestionCount() }
    }
}
