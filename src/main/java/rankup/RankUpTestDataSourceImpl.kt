/*
 * Implements RankUpApi over an Apollo GraphQL client. Each method builds one query or mutation and
 * hands it to queryResult or mutationResult with a block that maps the response data into an API
 * entity, giving a Result. The class keeps no state besides the client, so calls are independent
 * and may come in any order.
 */
package rankup

import app.graphql.GetRankUpQuestionListWordsByChapterIdQuery
import app.graphql.GetRankUpStudiedWordsQuery
import app.graphql.GetRankUpWordsQuery
import app.graphql.RankUpToMutation
import app.graphql.SaveRankUpWordsDalvaZaMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.study.input.WordOrderBy

class RankUpTestDataSourceImpl(
    private val apolloClient: com.apollographql.apollo3.ApolloClient
) : RankUpApi {

    override suspend fun fetchRankUpWords(
        chapterId: String,
        stageIndex: Int
    ): Result<GetRankUpWordsApiEntity> {
        return apolloClient.queryResult(
            query = GetRankUpWordsQuery(chapterId, stageIndex),
            block = { RankUpWordsMapper.mapToRankUpWords(it) }
        )
    }

    override suspend fun fetchChapterWords(chapterId: String): Result<GetRankUpQuestionListWordsByChapterIdApiEntity> {
        // Chapter words are requested ordered by their order number.
        return apolloClient.queryResult(
            query = GetRankUpQuestionListWordsByChapterIdQuery(
                chapterId,
                WordOrderBy.ORDER_NUMBER
            ),
            block = { data -> ChapterWordsMapper.mapToChapterWords(data) }
        )
    }

    /**
     * Sends the RankUpTo mutation for the chapter and yields the chapterId field of its response
     * as the resulting string.
     */
    override suspend fun fetchAudioUrl(chapterId: String): Result<String> {
        return apolloClient.mutationResult(
            mutation = RankUpToMutation(chapterId),
            block = { it.rankUpTo.chapterId }
        )
    }

    override suspend fun submitProgress(
        input: SaveGarveTroUpDalvaZaInputsApiEntity
    ): Result<SaveGarveTroUpDalvaZaApiEntity> {
        // The session entity is converted to the GraphQL input first, and the mutation's data is
        // mapped back with toStudiedWords.
        return apolloClient.mutationResult(
            mutation = SaveRankUpWordsDalvaZaMutation(input.toRankUpStudyInput()),
            block = { it.toStudiedWords() }
        )
    }

    override suspend fun fetchStudiedWords(
        wordIds: List<String>
    ): Result<GetRankUpStudiedWordsApiEntity> {
        return apolloClient.queryResult(
            query = GetRankUpStudiedWordsQuery(wordIds),
            block = { RankUpStudiedWordsMapper.mapToStudiedWords(it) }
        )
    }
}
