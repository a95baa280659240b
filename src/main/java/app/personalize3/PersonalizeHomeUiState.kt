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
    val planCardUiState: PlanCardUiState = PlanCardUiState(),
    val skillCheck: SkillCheck = SkillCheck(),
) {
    /** The plan banner: unlocked once the user has a TOEIC plan; its text says what to do next. */
    data class PlanCardUiState(val isUnlocked: Boolean = false, val text: String = "")

    /** Check mode: this week's missions are the skill checks (no category has been answered yet). */
    data class SkillCheck(val isCheckMode: Boolean = false)

    /** The home's speech bubble shows the mukeo message. */
    val bubbleUiState: PersonalizeMukeoMessage
        get() = mukeoMessage

    val isAllMissionCompleted: Boolean
        get() = missionCardUiState.isNotEmpty() && countCompletedMissions() == missionCount

    /** No mission this week: the user has no plan yet, so the server gives no task. */
    val isMissionUnavailable: Boolean
        get() = missionCardUiState.isEmpty()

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
