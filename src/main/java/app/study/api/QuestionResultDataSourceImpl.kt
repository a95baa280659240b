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
import app.graphql.toCardStatus
import app.graphql.toGraphqlCertainty
import app.model.CardStatus
import app.study.input.GeneratedWordOrderBy
import app.study.input.WordOrderBy
import com.apollographql.apollo3.ApolloClient
import java.time.ZonedDateTime

/**
 * Every method wraps its Apollo call in a Result through queryResult or mutationResult and maps
 * the response data with the given converter.
 */
class QuestionResultDataSourceImpl(private val apolloClient: ApolloClient) : QuestionApi {
    override suspend fun getGeneratedWordChapterInfo(chapterId: String): Result<GeneratedChapterInfoResult> {
        val queryInput = GetQuestionResultGeneratedChapterInfoByIdQuery(chapterId)
        return queryResult(apolloClient, queryInput, ::toQuestionListWords)
    }

    override suspend fun saveGeneratedWordProficiency(
        chapterId: String,
        cardStatus: CardStatus
    ): Result<CardStatus> {
        val mutationInput =
            SaveQuestionResultGeneratedWordProficiencyMutation(
                chapterId,
                toGraphqlCertainty(cardStatus),
            )
        // The returned status comes from the certainty the server saved, not from the argument, so
        // callers see the value the server actually stored.
        return mutationResult(apolloClient, mutationInput) { data ->
            toCardStatus(data.saveGeneratedWordProficiency.certainty)
        }
    }

    override suspend fun getQuestionListWordsByChapterIdQuery(chapterId: String): Result<BookDetailWordsResult> {
        val queryInput = WordsByChapterQuery(chapterId, WordOrderBy.ORDER_NUMBER)
        return queryResult(apolloClient, queryInput, ::toQuestionListWordsByChapter)
    }

    override suspend fun getChapterInfo(chapterId: String): Result<ChapterInfoResult> {
        val queryInput = GetQuestionResultChapterInfoByIdQuery(chapterId)
        return queryResult(apolloClient, queryInput, ::toChapterInfo)
    }

    override suspend fun saveWordProficiency(
        wordId: String,
        cardStatus: CardStatus
    ): Result<CardStatus> {
        val mutationInput =
            SaveWordProficiencyMutation(
                wordId,
                toGraphqlCertainty(cardStatus),
            )
        // As with generated words, the result reflects the server's saved certainty rather than
        // echoing the requested status.
        return mutationResult(apolloClient, mutationInput) { data ->
            toCardStatus(data.saveWordProficiency.certainty)
        }
    }

    override suspend fun getGeneratedQuestionListWordsByChapterIdQuery(chapterId: String): Result<QuestionResultWordsResult> {
        // Generated words are ordered by word id, while regular chapter words are ordered by their
        // order number, so the two lists can come back in different sequences for the same
        // chapter.
        val queryInput = GeneratedWordsByChapterQuery(chapterId, GeneratedWordOrderBy.WORD_ID)
        return queryResult(apolloClient, queryInput, ::toGeneratedQuestionListWords)
    }

    override suspend fun getQuestionListLearningStatsQuery(time: ZonedDateTime): Result<Question> {
        return queryResult(
            apolloClient,
            LearningStatsQuery(DateFormatter.format(time)),
            ::toLearningStats,
        )
    }
}
