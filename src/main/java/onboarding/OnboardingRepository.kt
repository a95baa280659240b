/*
 * Declares saving of onboarding TOEIC scores, with success or failure reported as a Result.
 */
package onboarding

interface OnboardingRepository {
    /**
     * オンボーディングで取得したTOEICユーザースコアを保存します。
     */
    suspend fun saveToeicUserScore(
        onboardingToeicScoreInput: SaveOnboardingToeicUserScoreInputEntity
    ): Result<Unit>
}
