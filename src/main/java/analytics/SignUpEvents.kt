/*
 * Records a sign-up by putting the onboarding answers into a property map, writing a short summary
 * line to Logger, and then passing the map to EventTracker with the SIGNUP action.
 */
package analytics

import android.content.Context
import app.util.Logger

object SignUpEvents {

    fun trackSignUp(
            nickname: String,
            category: String,
            purpose: String,
            level: String,
            dailyGoal: Int,
            remindTimes: String,
            context: Context
    ) {
        val props = hashMapOf(
                "nickname" to nickname,
                "category" to category,
                "purpose" to purpose,
                "level" to level,
                "daily_goal" to dailyGoal,
                "remind_time" to remindTimes
        )
        // Only nickname, category and purpose go into this log line; level, daily goal and remind
        // time go only into the event properties.
        Logger.log("signUp $nickname / $category / $purpose")
        EventTracker.buildEventData(
                action = EventAction.SIGNUP,
                props = props
        )
    }
}
