/*
 * Suspending contract for persisting an OnboardingInput, with the outcome reported through Result.
 */
package app.personalize

import app.personalize2.OnboardingInput

interface SavePersonalizeOnboardingInputUseCase {
    suspend fun save(
        input: OnboardingInput,
    ): Result<Unit>
}
