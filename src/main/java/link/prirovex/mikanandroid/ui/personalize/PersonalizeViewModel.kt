package link.prirovex.mikanandroid.ui.personalize

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.personalize.PersonalizeOnboardingLoader
import app.personalize3.UserToeicPlanUiState
import app.quiz.settings.PreferenceStore
import app.util.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import personalize.PersonalizeUiState

/**
 * The personalize screens' state, shared by the host activity's personalize fragment and its
 * sheets (held by no file; written from its callers: PersonalizeFragment, the onboarding sheet
 * and PersonalizeDialogFragment): the user's TOEIC plan loaded through [PersonalizeOnboardingLoader].
 */
class PersonalizeViewModel(
    private val loader: PersonalizeOnboardingLoader,
    private val preferenceStore: PreferenceStore,
) : ViewModel() {
    private val _uiState = MutableStateFlow(PersonalizeUiState())
    val uiState: StateFlow<PersonalizeUiState> = _uiState

    /** Loads the home data; the plan state stays null while the user has no plan. */
    fun loadAll() {
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            loader.load()
                .onSuccess { data ->
                    val plan = data.userPlanData?.let { plan ->
                        UserToeicPlanUiState(
                            id = plan.id,
                            predictedToeicScore = plan.predictedToeicScore?.let {
                                UserToeicPlanUiState.ToeicScore(it.readingScore, it.listeningScore, it.goalTotalScore)
                            },
                            goalToeicScore = plan.goalToeicScore?.let {
                                UserToeicPlanUiState.ToeicScore(it.readingScore, it.listeningScore, it.goalTotalScore)
                            },
                            goalDate = plan.goalDate,
                        )
                    }
                    _uiState.update { it.copy(isLoading = false, userToeicPlanUiState = plan) }
                }
                .onFailure { error ->
                    Logger.d(error)
                    _uiState.update { it.copy(isLoading = false) }
                }
        }
    }

    /** The personalize plan is a paid feature: a reload on resume is for a paying user. */
    fun hasUserPermission(context: Context): Boolean = preferenceStore.isPremium(context)
}
