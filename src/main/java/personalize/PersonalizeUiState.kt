/*
 * Screen state for personalize: a loading flag, a home state that is never null, and plan and
 * entry states that stay null until set.
 */
package personalize

import app.personalize3.PersonalizeEntryUiState
import app.personalize3.PersonalizeHomeUiState
import app.personalize3.UserToeicPlanUiState

data class PersonalizeUiState(
    val isLoading: Boolean = false,
    val homeUiState: PersonalizeHomeUiState = PersonalizeHomeUiState(),
    val userToeicPlanUiState: UserToeicPlanUiState? = null,
    val entryUiState: PersonalizeEntryUiState? = null
)
