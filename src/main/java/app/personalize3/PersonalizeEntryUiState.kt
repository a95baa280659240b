/*
 * State for the personalize entry screen, defaulting to DoneStep and fixed goal, nickname and date
 * values.
 */
package app.personalize3

import personalize.PersonalizeStep

data class PersonalizeEntryUiState(
    val entryScreenType: PersonalizeStep = PersonalizeStep.DoneStep,
    val goalScore: Int = 800,
    val nickname: String = "gumi",
    val expiredDate: String = "10/31"
)
