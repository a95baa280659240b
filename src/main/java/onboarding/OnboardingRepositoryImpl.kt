package onboarding

import onboarding2.OnboardingDataSource

class OnboardingRepositoryImpl(
    private val onboardingDataSource: OnboardingDataSource
) : OnboardingRepository {
    /**
     * Maps the input to the data source type and returns its result unchanged.
     */
    override suspend fun saveToeicUserScore(
        onboardingToeicScoreInput: SaveOnboardingToeicUserScoreInputEntity
    ): Result<Unit> {
        return onboardingDataSource.saveToeicUserScore(onboardingToeicScoreInput.toDomainInput())
    }
}
