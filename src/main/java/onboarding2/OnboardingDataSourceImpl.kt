/*
 * Saves onboarding scores with one Apollo GraphQL mutation. The input entity goes through
 * toApolloInput, mutationResult sends the mutation, and the returned Data reaches a local handler.
 */
package onboarding2

import app.graphql.SetToeicUserScoreMutation
import app.graphql.mutationResult
import com.apollographql.apollo3.ApolloClient

class OnboardingDataSourceImpl(
    private val apolloClient: ApolloClient,
) : OnboardingDataSource {
    private fun logSaveToeicUserScoreResult(result: SetToeicUserScoreMutation.Data) {
        // The message is built but not written anywhere
        "saveToeicUserScore: $result"
    }

    override suspend fun saveToeicUserScore(
        input: SaveOnboardingToeicUserScoreInputApiEntity,
    ): Result<Unit> {
        // Returns the Result from mutationResult as it is, with no extra mapping.
        return apolloClient.mutationResult(
            mutation = SetToeicUserScoreMutation(
                toeicUserScore = input.toApolloInput(),
            ),
            block = ::logSaveToeicUserScoreResult,
        )
    }
}
