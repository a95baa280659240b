/*
 * Immutable snapshot of the debug screen's settings: chosen subscription and task statuses with
 * their option lists, boolean toggles, feature flags and the shown date and time.
 */
package link.mikan.mikanandroid.ui.debug

import app.model.FeatureFlag
import app.model.TaskStatus
import app.study.input.SubscriptionStatus
import link.mikan.mikanandroid.data.model.Genre

/**
 * Every field has a default, so DebugUiState() is a free-plan state with empty lists, false
 * toggles and blank strings; featureFlags pairs each flag with its on/off value.
 */
data class DebugUiState(
    val selectedSubscriptionStatusValue: SubscriptionStatus = SubscriptionStatus.free,
    val selectedBraviNexStatusValue: TaskStatus = TaskStatus.UNKNOWN__,
    val subscriptionStatusItems: List<SubscriptionStatus> = emptyList(),
    val braviNexStatusItems: List<TaskStatus> = emptyList(),
    val isShowSyunkanHowToLearn: Boolean = false,
    val isDarkMode: Boolean = false,
    val isKingdom: Boolean = false,
    val isPrirovexTrial: Boolean = false,
    val isPrirovexLimitedOffer: Boolean = false,
    val isIgnoreBraviNexStatus: Boolean = false,
    val featureFlags: List<Pair<FeatureFlag, Boolean>> = emptyList(),
    val selectedLearningPurpose: Genre = Genre.NONE,
    val isFromMyPage: Boolean = false,
    val isEnableEmphasizeAnswer: Boolean = false,
    val isEnableForceServerCustomTime: Boolean = false,
    val currentDate: String = "",
    val currentTime: String = "",
)
