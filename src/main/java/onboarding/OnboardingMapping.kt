/*
 * Copies an onboarding TOEIC goal score and an optional current score, field by field, into the
 * API entity that the data source accepts.
 */
package onboarding

import onboarding2.SaveOnboardingToeicUserScoreInputApiEntity
import onboarding2.SaveOnboardingToeicUserScoreInputApiEntity.ToeicScoreInput

internal fun SaveOnboardingToeicUserScoreInputEntity.toDomainInput(): SaveOnboardingToeicUserScoreInputApiEntity = SaveOnboardingToeicUserScoreInputApiEntity(
        ToeicScoreInput(
            total = goal.total,
            listening = goal.listening,
            reading = goal.reading
        ),
        current?.let {
            // A null current score stays null. Otherwise its total, listening and reading values
            // are copied unchanged.
            ToeicScoreInput(
                total = it.total,
                listening = it.listening,
                reading = it.reading
            )
        }
    )
