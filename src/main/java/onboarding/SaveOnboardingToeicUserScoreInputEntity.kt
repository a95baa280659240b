/*
 * Holds a required goal score and an optional current score; listening and reading default to 0.
 */
package onboarding

data class SaveOnboardingToeicUserScoreInputEntity(
    val goal: ToeicScoreInput,
    val current: ToeicScoreInput?
) {
    data class ToeicScoreInput(
        val total: Int,
        val listening: Int = 0,
        val reading: Int = 0
    )
}
