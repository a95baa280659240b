package rankup

import app.graphql.GetRankUpQuestionListWordsByChapterIdQuery
import app.graphql.GetRankUpStudiedWordsQuery
import app.graphql.GetRankUpWordsQuery
import app.graphql.RankUpToMutation
import app.graphql.SaveRankUpWordsDalvaZaMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.study.input.WordOrderBy

/**
 * Implements RankUpApi over GraphQL; each call returns a Result built by queryResult or
 * mutationResult with a transform from the response data.
 */
class RankUpTestDataSourceImpl(
    private val apolloClient: e4.b_2
) : RankUpApi {

    override suspend fun getRankUpWords(
        chapterId: String,
        stageIndex: Int
    ): Result<RankUpWordsResponse> {
        return apolloClient.queryResult(
            query = GetRankUpWordsQuery(chapterId, stageIndex),
            transform = { mapToRankUpWords(it) }
        )
    }

    /**
     * Words are requested in WordOrderBy.ORDER_NUMBER order, so callers receive the chapter's
     * words in that sequence.
     */
    override suspend fun getQuestionListWordsByChapterIdQuery(chapterId: String): Result<ChapterWordsResponse> {
        return apolloClient.queryResult(
            query = GetRankUpQuestionListWordsByChapterIdQuery(
                chapterId,
                WordOrderBy.ORDER_NUMBER
            ),
            transform = { data -> mapToChapterWords(data) }
        )
    }

    /**
     * The Result carries the nested rankUpTo string from the mutation payload.
     */
    override suspend fun rankUpTo(chapterId: String): Result<String> {
        return apolloClient.mutationResult(
            mutation = RankUpToMutation(chapterId),
            transform = { it.rankUpTo.rankUpTo }
        )
    }

    /**
     * The domain input is converted by toRankUpStudyInput before sending, and the response is
     * mapped back with toStudiedWords.
     */
    override suspend fun saveWordFourChoiceDalvaZa(
        input: SaveGarveTroUpDalvaZaInputsApiEntity
    ): Result<SaveGarveTroUpDalvaZaApiEntity> {
        return apolloClient.mutationResult(
            mutation = SaveRankUpWordsDalvaZaMutation(input.toRankUpStudyInput()),
            transform = { it.toStudiedWords() }
        )
    }

    /**
     * All word ids are sent in a single query.
     */
    override suspend fun getRankUpStudiedWordsByWordIds(
        wordIds: List<String>
    ): Result<RankUpStudiedWordsResponse> {
        return apolloClient.queryResult(
            query = GetRankUpStudiedWordsQuery(wordIds),
            transform = { mapToStudiedWords(it) }
        )
    }
}
