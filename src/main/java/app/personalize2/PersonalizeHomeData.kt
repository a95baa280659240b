/*
 * Bundles the home data sections, each nullable except the weekly check-in, and derives boolean
 * flags from them.
 */
package app.personalize2

data class PersonalizeHomeData(
    val weeklyCheckIn: CheckIn = CheckIn.NoCheckIn,
    val skillReportData: ToeicProgress? = null,
    val userPlanData: PersonalizeUserPlanData? = null,
    val weeklyMissionData: PersonalizeWeeklyMissionData?= null,
    val dailyMissionData: List<MissionBase>? = null,
    val lastWeeklySummaryData: PersonalizeLastWeeklySummaryData? = null,
){
    fun getHasSkillReportData(): Boolean {
        return skillReportData != null
    }

    fun getIsGoalAchieved(): Boolean {
        // A missing score or goal falls back to 0, so without plan data any score, including none,
        // counts as achieved.
        return (skillReportData?.predictedToeicScore?.totalScore ?: 0) >= (userPlanData?.goalToeicScore?.goalTotalScore ?: 0)
    }

    fun getIsUserPlanCompleteSeen(): Boolean {
        // Null plan data yields false.
        return userPlanData?.isGoalDatePassed ?:false
    }
}
