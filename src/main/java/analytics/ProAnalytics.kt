package analytics

import com.google.firebase.analytics.FirebaseAnalytics

/** The pro user property of the older subscribe screen's analytics (written from its view model's call). */
object ProAnalytics {
    fun setSubscribed(subscribed: Boolean) {
        PrirovexProHelper.context?.let { FirebaseAnalytics.getInstance(it).setUserProperty("subscribed", subscribed.toString()) }
    }
}
