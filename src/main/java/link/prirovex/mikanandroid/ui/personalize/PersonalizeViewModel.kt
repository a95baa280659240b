package link.prirovex.mikanandroid.ui.personalize

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mapper.EnglishSkillCategory
import app.mapper.GetPersonalizedTOEICTaskApiEntity
import app.mapper.ToeicApiService
import app.personalize3.PersonalizeHomeUiState
import app.personalize3.PersonalizeMissionCardUiState
import app.personalize3.SkillCategory
import app.personalize3.SkillSubcategory
import app.personalize3.UserToeicPlanUiState
import app.quiz.settings.PreferenceStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.ui.subscribe.isProPlus
import personalize.PersonalizeMukeoMessage
import personalize.PersonalizeUiState

// Written from its callers (PersonalizeFragment, onboarding3/OnboardingBottomSheetDialogFragment,
// personalize2/PersonalizeDialogFragment): the TOEIC home's state, shared by the activity's fragments and loaded
// through the personalize data source (the user's TOEIC plan, this week's task and the skill report).
class PersonalizeViewModel(
    private val toeicApiService: ToeicApiService,
    private val preferenceStore: PreferenceStore,
    private val application: Application,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PersonalizeUiState(isLoading = true))
    val uiState: StateFlow<PersonalizeUiState> = _uiState.asStateFlow()

    /** Reloads on resume only for a Pro Plus user, whose plan and missions change as they study. */
    fun hasUserPermission(context: Context): Boolean = preferenceStore.getSubscriptionStatus(context).isProPlus

    fun loadAll() {
        viewModelScope.launch {
            val plan = toeicApiService.fetchUserToeicPlan().getOrNull()
            val task = toeicApiService.fetchExamResult().getOrNull()
            val report = toeicApiService.fetchUserSkillReport().getOrNull()?.toeicSkillReports
            val cards = task?.dailyTasks.orEmpty().map { it.toMissionCard() }
            val goalScore = plan?.toeicScore?.goalTotalScore
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    userToeicPlanUiState = plan?.let {
                        UserToeicPlanUiState(
                            id = it.id,
                            goalToeicScore = UserToeicPlanUiState.ToeicScore(it.toeicScore.readingScore, it.toeicScore.listeningScore, it.toeicScore.goalTotalScore),
                            goalDate = it.examDate,
                        )
                    },
                    homeUiState = PersonalizeHomeUiState(
                        isSkillReportActive = report != null,
                        goalScore = goalScore ?: PersonalizeHomeUiState().goalScore,
                        mukeoMessage = PersonalizeMukeoMessage(
                            application.getString(
                                when {
                                    plan == null -> R.string.personalize_home_message_no_plan
                                    cards.isNotEmpty() && cards.all { it.isCompleted } -> R.string.personalize_home_message_completed
                                    else -> R.string.personalize_home_message_missions
                                }
                            )
                        ),
                        missionCardUiState = cards,
                        currentSubscribeStatus = preferenceStore.getSubscriptionStatus(application),
                        planCardUiState = PersonalizeHomeUiState.PlanCardUiState(
                            isUnlocked = plan != null,
                            text = if (plan == null) application.getString(R.string.personalize_home_plan_create)
                            else application.getString(R.string.personalize_home_plan, goalScore ?: 0, plan.examDate),
                        ),
                        skillCheck = PersonalizeHomeUiState.SkillCheck(
                            isCheckMode = cards.isNotEmpty() && task!!.dailyTasks.all { it is GetPersonalizedTOEICTaskApiEntity.DailyTask.SkillCheck }
                        ),
                    ),
                )
            }
        }
    }

    private fun EnglishSkillCategory.toSkillCategory() = SkillCategory(id = id, type = type, name = name)

    private fun GetPersonalizedTOEICTaskApiEntity.DailyTask.toMissionCard(): PersonalizeMissionCardUiState = when (this) {
        is GetPersonalizedTOEICTaskApiEntity.DailyTask.Usual -> PersonalizeMissionCardUiState(
            id = id,
            skillCategory = englishSkillSubcategory.englishSkillCategory.toSkillCategory(),
            skillSubCategory = SkillSubcategory(
                id = englishSkillSubcategory.id,
                name = englishSkillSubcategory.name,
                description = englishSkillSubcategory.description,
                skillCategory = englishSkillSubcategory.englishSkillCategory.toSkillCategory(),
            ),
            missionTitle = name,
            currentPoint = progress.completed,
            totalPoint = progress.total,
        )
        is GetPersonalizedTOEICTaskApiEntity.DailyTask.SkillCheck -> PersonalizeMissionCardUiState(
            id = id,
            skillCategory = englishSkillCategory.toSkillCategory(),
            missionTitle = name,
            currentPoint = progress.completed,
            totalPoint = progress.total,
        )
    }
}
