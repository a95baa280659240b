/*
 * Maps each onboarding input shape to its plan request, copying the scores and goal and passing
 * the exam date through DateFormatter.format.
 */
package app.personalize2

import app.graphql.DateFormatter
import app.task.entity.CreatePlanInput
import app.task.entity.UpdatePlanInput

fun OnboardingInput.SaveCreatePersonalizeOnboardingInputData.toCreateRequest(): CreatePlanInput {
    // The arguments are positional, so their order must match the CreatePlanInput constructor;
    // null scores pass through unchanged.
    return CreatePlanInput(
        readingScore,
        listeningScore,
        goalTotalScore,
        DateFormatter.format(examDate)
    )
}

fun OnboardingInput.SaveUpdatePersonalizeOnboardingInputData.toUpdateRequest(): UpdatePlanInput {
    return UpdatePlanInput(
        id,
        readingScore,
        listeningScore,
        goalTotalScore,
        DateFormatter.format(examDate)
    )
}
