/*
 * Each track function names a limited-offer event and hands it to log; only trackLimitedOffer
 * sends a parameter (the background), and the others send an empty bundle.
 */
package link.mikan.mikanandroid.analytics.tracking

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** The limited offer's events (written from its calls), logged on Firebase Analytics. */
object AnalyticsLogger {
    fun trackLimitedOffer(background: String, context: Context) =
        log(context, "limited_offer_impression", Bundle().apply { putString("background", background) })

    fun trackConfirmDialog(context: Context) = log(context, "limited_offer_close_confirm", Bundle())

    fun trackProExplain(context: Context) = log(context, "limited_offer_pro_explain", Bundle())

    fun trackNoCoupon(context: Context) = log(context, "limited_offer_no_coupon", Bundle())

    /**
     * The Firebase Analytics instance is fetched from the given context on each call.
     */
    private fun log(context: Context, name: String, bundle: Bundle) = FirebaseAnalytics.getInstance(context).logEvent(name, bundle)
}
