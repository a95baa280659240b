/*
 * Persists onboarding answers by sending each OnboardingInput variant to the matching create or
 * update call on PersonalizeRepository, and returns the repository's Result unchanged.
 */
package app.personalize

import app.personalize2.OnboardingInput
import app.personalize2.toCreateRequest
import app.personalize2.toUpdateRequest
import repository.personalize.PersonalizeRepository

class SavePersonalizeOnboardingInputUseCaseImpl(
    private val personalizeRepository: PersonalizeRepository,
) : SavePersonalizeOnboardingInputUseCase {

    override suspend fun save(
        input: OnboardingInput,
    ): Result<Unit> {
        // This when expression has no else, so it compiles only while these two checks cover every
        // OnboardingInput subtype, and any new subtype needs a branch here.
        return when (input) {
            is OnboardingInput.SaveCreatePersonalizeOnboardingInputData -> {
                personalizeRepository.saveCreatePersonalizeUserToeicPlan(input.toCreateRequest())
            }

            is OnboardingInput.SaveUpdatePersonalizeOnboardingInputData -> {
                personalizeRepository.saveUpdatePersonalizeUserToeicPlan(input.toUpdateRequest())
            }
        }
    }
}
