package link.mikan.mikanandroid.domain.analytics

import android.content.Context
import android.os.Bundle
import link.mikan.mikanandroid.PrirovexApplication

/** The older screens' analytics events (written from their calls), logged to the app's analytics. */
object AnalyticsTracker {
    /** The drawer's category tags: the user moved from one category to another (none before: null). */
    @JvmStatic
    fun trackCategoryChange(from: String?, to: String, context: Context) {
        PrirovexApplication.getAnalytics(context).logEvent("category_change", Bundle().apply {
            putString("from", from)
            putString("to", to)
        })
    }
}
