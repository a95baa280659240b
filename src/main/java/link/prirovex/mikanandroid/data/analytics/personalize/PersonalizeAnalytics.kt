/*
 * Records impression events for the English coach screens through EventTracker. Each function
 * sends one IMPRESSION with a fixed event name starting with "english_coach_" and a null label.
 * Screen state such as flags, a page type, a rate or a predicted score travels in a HashMap of
 * parameters. Functions with nothing to report call the overload without a parameter map.
 */
package link.prirovex.mikanandroid.data.analytics.personalize

import analytics.EventAction
import analytics.EventTracker
import java.util.HashMap
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.personalize3.SkillCheckState

object PersonalizeAnalytics {
    fun logHome(isInitialAssessment: Boolean) {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            HashMap<String, Any>().apply {
                put("is_initial_assessment", isInitialAssessment)
            },
            "english_coach_home",
            null,
        )
    }

    /**
     * page_type is the enum name in lower case, for example RESET_TARGET_DATE is sent as
     * "reset_target_date".
     */
    fun logSetup(pageType: SetupPageType) {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            HashMap<String, Any>().apply {
                put("page_type", pageType.name.lowercase())
            },
            "english_coach_setup",
            null,
        )
    }

    fun logCheckInPoint() {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            eventName = "english_coach_check_in_point",
            label = null,
        )
    }

    fun logCheckInMukeoComment() {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            eventName = "english_coach_check_in_mukeo_comment",
            label = null,
        )
    }

    /**
     * The rate is sent as the Int it is given, with no scaling or range check here.
     */
    fun logCheckInLookBack(achievementRate: Int) {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            HashMap<String, Any>().apply {
                put("achievement_rate", achievementRate)
            },
            "english_coach_check_in_look_back",
            null,
        )
    }

    fun logWeeklyMission() {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            eventName = "english_coach_weekly_mission",
            label = null,
        )
    }

    fun logSettingTargetDate(isInitialSetting: Boolean) {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            HashMap<String, Any>().apply {
                put("is_initial_setting", isInitialSetting)
            },
            "english_coach_setting_target_date",
            null,
        )
    }

    fun logSkillReport() {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            eventName = "english_coach_skill_report",
            label = null,
        )
    }

    fun logAboutRank() {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            eventName = "english_coach_about_rank",
            label = null,
        )
    }

    /**
     * The score goes in as one JSON string, not nested parameters; for total 700, listening 380,
     * reading 320 and goal 800 the value is
     * {"total_score":700,"breakdown":{"listening":380,"reading":320},"target_score":800}.
     */
    fun logPredictedSkillReport(predictedScore: SkillCheckState.PredictionScore) {
        EventTracker.logEvent(
            EventAction.IMPRESSION,
            HashMap<String, Any>().apply {
                put(
                    "predicted_score",
                    Json.encodeToString(
                        PredictedToeicScoreForLog(
                            totalScore = predictedScore.totalScore,
                            breakdown =
                                PredictedToeicScoreForLog.Breakdown(
                                    listening = predictedScore.listeningScore,
                                    reading = predictedScore.readingScore,
                                ),
                            targetScore = predictedScore.goalScore,
                        ),
                    ),
                )
            },
            "english_coach_check_in_skill_report",
            null,
        )
    }

    /**
     * Setup screen variants; logSetup sends their lower-cased names.
     */
    enum class SetupPageType {
        FIRST_TIME,
        RESET_TARGET_DATE,
        RESET_TARGET_SCORE,
    }
}
