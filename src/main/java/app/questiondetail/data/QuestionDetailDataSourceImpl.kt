/*
 * Implements the data source on an Apollo client. Each operation builds a GraphQL query or
 * mutation from its arguments. It then hands that operation, with a mapping lambda, to the
 * queryResult or mutationResult helper, which yields a Result.
 */
package app.questiondetail.data

import app.graphql.GetWordExplanationQuery
import app.graphql.SaveQuestionDetailGeneratedWordProficiencyMutation
import app.graphql.SaveQuestionDetailWordProficiencyMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.study.input.Proficiency
import com.apollographql.apollo3.ApolloClient

class QuestionDetailDataSourceImpl(
    private val apolloClient: ApolloClient,
) : QuestionDetailDataSource {
    /**
     * The lambda turns the successful query data into the API entity through
     * toGetWordExplanationApiEntity.
     */
    override suspend fun getWordExplanation(
        wordId: String,
    ): Result<GetWordExplanationApiEntity> =
        apolloClient.queryResult(
            GetWordExplanationQuery(wordId = wordId),
        ) { queryResponse ->
            queryResponse.toGetWordExplanationApiEntity()
        }

    override suspend fun saveQuestionDetailGeneratedWordProficiency(
        wordId: String,
        proficiency: Proficiency,
    ): Result<Unit> =
        apolloClient.mutationResult(
            SaveQuestionDetailGeneratedWordProficiencyMutation(
                wordId = wordId,
                proficiency = proficiency,
            ),
        ) {
            // The mutation's response data is dropped, so callers learn only whether the save
            // succeeded.
            Unit
        }

    override suspend fun saveQuestionDetailWordProficiency(
        wordId: String,
        proficiency: Proficiency,
    ): Result<Unit> =
        apolloClient.mutationResult(
            SaveQuestionDetailWordProficiencyMutation(
                wordId = wordId,
                proficiency = proficiency,
            ),
        ) {
            Unit
        }
}
