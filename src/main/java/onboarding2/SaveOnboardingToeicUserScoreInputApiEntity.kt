/*
 * Goal and optional current TOEIC scores, each split into total, listening and reading.
 */
package onboarding2

data class SaveOnboardingToeicUserScoreInputApiEntity(
    val goal: ToeicScoreInput,
    val current: ToeicScoreInput?,
) {
    data class ToeicScoreInput(
        val total: Int,
        val listening: Int,
        val reading: Int,
    )
}
