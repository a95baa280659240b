package app.personalize3

import app.study.input.SubscriptionStatus
import personalize.PersonalizeMukeoMessage

data class PersonalizeHomeUiState(
    val weeklyCheckInStatus: CheckInType = CheckInType.NoneCheckIn,
    val isSkillReportActive: Boolean = false, // 스킬 리포트 활성화 여부
    val goalScore: Int = 900,
    val mukeoMessage: PersonalizeMukeoMessage = PersonalizeMukeoMessage(),
    val weeklyMissionUiState: StudyMenuState = StudyMenuState(),
    val missionCardUiState: List<PersonalizeMissionCardUiState> = emptyList(),
    val currentSubscribeStatus: SubscriptionStatus = SubscriptionStatus.free,
    val skillReportsUiState: SkillCheckState? = null,
    val lastWeeklySummaryUiState: LastWeeklySummaryUiState? = null,
    val skillCheck: SkillCheck = SkillCheck(),
    val planCardUiState: PlanCardUiState = PlanCardUiState(),
) {
    /** The plan card: unlocked once the user has a plan, with its goal (PersonalizeHomeScreen). */
    data class PlanCardUiState(val isUnlocked: Boolean = false, val goalScore: Int = 0, val goalDate: String = "")

    /** The bubble's message is the mascot's (PersonalizeHomeScreen reads it so). */
    val bubbleUiState: PersonalizeMukeoMessage get() = mukeoMessage

    val isAllMissionCompleted: Boolean get() = missionCardUiState.isNotEmpty() && missionCardUiState.all { it.isCompleted }

    val isMissionUnavailable: Boolean get() = missionCardUiState.isEmpty()

    /** Whether the day's missions are the skill check's (PersonalizeFragment starts its practice so). */
    data class SkillCheck(val isCheckMode: Boolean = false)

    /**
     * Counted again on every call, so the result tracks the current card list.
     */
    fun countCompletedMissions(): Int {
        return this.missionCardUiState.count { it.isCompleted }
    }

    /**
     * Includes completed and pending cards, so it is at least countCompletedMissions().
     */
    val missionCount: Int
        get() = missionCardUiState.size

    /**
     * Only a SkillCheckIn counts as completed; UsualCheckIn is reported as pending and NoneCheckIn
     * as neither.
     */
    val isCheckInCompleted: Boolean
        get() = weeklyCheckInStatus is CheckInType.SkillCheckIn

    val isCheckInPending: Boolean
        get() = weeklyCheckInStatus is CheckInType.UsualCheckIn
}
