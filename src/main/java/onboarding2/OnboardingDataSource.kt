/*
 * Contract for saving the goal and current TOEIC scores, reporting the outcome as a Result.
 */
package onboarding2

interface OnboardingDataSource {
    suspend fun saveToeicUserScore(
        input: SaveOnboardingToeicUserScoreInputApiEntity,
    ): Result<Unit>
}
