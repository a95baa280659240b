/*
 * Fetches a word's explanation over GraphQL with an Apollo client. It builds
 * GetWordExplanationQuery from the word and hands queryResult a mapper that turns the query's Data
 * into an API entity.
 */
package app.worddetail

import app.graphql.GetWordExplanationQuery
import app.graphql.queryResult
import app.questiondetail.data.GetWordExplanationApiEntity
import app.questiondetail.data.toGetWordExplanationApiEntity
import com.apollographql.apollo3.ApolloClient

class WordDetailDataSourceImpl(
    private val apolloClient: ApolloClient
) : WordDetailDataSource {

    override suspend fun getWordExplanation(
        word: String
    ): Result<GetWordExplanationApiEntity> = apolloClient.queryResult(
        query = GetWordExplanationQuery(word),
        block = GetWordExplanationQuery.Data::toGetWordExplanationApiEntity
    )

}
