/*
 * Models onboarding answers as a sealed pair of shapes, so a `when` over OnboardingInput can cover
 * every case without an else branch.
 */
package app.personalize2

import java.time.ZonedDateTime

sealed interface OnboardingInput {
    data class SaveCreatePersonalizeOnboardingInputData(
        val readingScore: Int?,
        val listeningScore: Int?,
        val goalTotalScore: Int,
        val examDate: ZonedDateTime,
    ) : OnboardingInput

    /**
     * Carries the same fields as the create case, plus the id of the existing record to update.
     */
    data class SaveUpdatePersonalizeOnboardingInputData(
        val id: String,
        val readingScore: Int?,
        val listeningScore: Int?,
        val goalTotalScore: Int,
        val examDate: ZonedDateTime,
    ) : OnboardingInput
}
