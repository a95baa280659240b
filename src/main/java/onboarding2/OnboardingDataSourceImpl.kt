package onboarding2

import app.graphql.SetToeicUserScoreMutation
import app.graphql.mutationResult
import e4.b_2

class OnboardingDataSourceImpl(
    private val apolloClient: b_2,
) : OnboardingDataSource {
    /**
     * Hook passed to mutationResult; the built string is discarded.
     */
    private fun logSaveToeicUserScoreResult(result: SetToeicUserScoreMutation.Data) {
        // The message is built but not written anywhere
        "saveToeicUserScore: $result"
    }

    /**
     * Sends the goal and optional current score in a single mutation.
     */
    override suspend fun saveToeicUserScore(
        input: SaveOnboardingToeicUserScoreInputApiEntity,
    ): Result<Unit> {
        return apolloClient.mutationResult(
            apolloQuery = SetToeicUserScoreMutation(
                input = input.toApolloInput(),
            ),
            logResultContent = ::logSaveToeicUserScoreResult,
        )
    }
}
