package link.mikan.mikanandroid.utils.analytics

import android.content.Context
import analytics.EventAction
import analytics.EventTracker

/** The school registration prompt's events, written from its calls: the category and rank it was shown on. */
object ActivityHelper {
    private fun log(action: EventAction, category: String, rankId: Int, target: String?) =
        EventTracker.buildEventData(action, mapOf("category" to category, "rank_id" to rankId), "recommend_school", target)

    @JvmStatic fun logRecommendSchoolShown(context: Context, category: String, rankId: Int) = log(EventAction.IMPRESSION, category, rankId, null)
    @JvmStatic fun logRecommendSchoolAccepted(context: Context, category: String, rankId: Int) = log(EventAction.CLICK, category, rankId, "register")
    @JvmStatic fun logRecommendSchoolDeclined(context: Context, category: String, rankId: Int) = log(EventAction.CLICK, category, rankId, "later")
}
