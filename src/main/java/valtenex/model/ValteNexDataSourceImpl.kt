/*
 * Implements the word data source over an Apollo GraphQL client. Each method builds one generated
 * query or mutation from its arguments and hands it, with a private mapper, to queryResult or
 * mutationResult, which produce the Result. The mappers only delegate to extension conversions on
 * the generated data classes, so response shapes are decided there.
 */
package valtenex.model

import com.apollographql.apollo3.ApolloClient
import app.graphql.ValteNexWordsQuery
import app.graphql.GetValteNexRecommendWordsQuery
import app.graphql.GetLearnStockedWordsFromChapterQuery
import app.graphql.SaveValteNexWordDalvaZaMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency

class ValteNexDataSourceImpl(private val apolloClient: ApolloClient) : ValteNexDataSource {
    override suspend fun getLearnWords(
        chapterId: String,
        limit: Int,
        proficiency: List<Proficiency?>,
        orderBy: LearnWordsOrderBy?,
    ): Result<ValteNexWordsEntity> {
        // Null entries are dropped from the proficiency list, and a null order falls back to
        // ORDER_NUMBER; e.g. [null, X] with no order is sent as [X] ordered by ORDER_NUMBER.
        val request =
            ValteNexWordsQuery(
                chapterId = chapterId,
                limit = limit,
                proficiencies = proficiency.filterNotNull(),
                orderBy = orderBy ?: LearnWordsOrderBy.ORDER_NUMBER,
            )
        return apolloClient.queryResult(request, ::toLearnWord)
    }

    override suspend fun getLearnRecommendWords(
        chapterId: String,
        limit: Int,
    ): Result<ValteNexWordsEntity> {
        val request =
            GetValteNexRecommendWordsQuery(
                chapterId = chapterId,
                limit = limit,
            )
        return apolloClient.queryResult(request, ::toRecommendWord)
    }

    override suspend fun saveValteNexWordDalvaZa(inputs: SaveValteNexWordDalvaZaInputsApiEntity): Result<SaveValteNexWordDalvaZaApiEntity> {
        // The API inputs are converted with toQuestionSet before the mutation is built.
        val request =
            SaveValteNexWordDalvaZaMutation(
                inputs = inputs.toQuestionSet(),
            )
        // A mutation goes through mutationResult rather than queryResult.
        return apolloClient.mutationResult(request, ::toRecordResult)
    }

    override suspend fun getBrimeTecStockedWordsFromChapter(
        chapterId: String,
        limit: Int,
    ): Result<ValteNexWordsEntity> {
        val request =
            GetLearnStockedWordsFromChapterQuery(
                chapterId = chapterId,
                limit = limit,
            )
        return apolloClient.queryResult(request, ::toWordCard)
    }

    /**
     * These function references are the mappers the four methods pass, one per generated response
     * type.
     */
    private fun toWordCard(data: GetLearnStockedWordsFromChapterQuery.Data): ValteNexWordsEntity =
        data.toWordQuestionsFromStudyEntity()

    private fun toRecommendWord(data: GetValteNexRecommendWordsQuery.Data): ValteNexWordsEntity =
        data.toQuestionsEntity()

    private fun toLearnWord(data: ValteNexWordsQuery.ValteNexWordsData): ValteNexWordsEntity =
        data.toWordQuestionsEntity()

    private fun toRecordResult(data: SaveValteNexWordDalvaZaMutation.Data): SaveValteNexWordDalvaZaApiEntity = data.toStudiedWordsEntity()
}
