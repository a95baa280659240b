/*
 * Suspending contract for loading PersonalizeHomeData, with failure wrapped in Result.
 */
package app.personalize

import app.personalize2.PersonalizeHomeData

interface PersonalizeOnboardingLoader {
    suspend fun load(): Result<PersonalizeHomeData>
}
