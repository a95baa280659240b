package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.HashMap

/**
 * The older subscribe screen's analytics (written from its view model's calls): the page shown, the
 * plan tapped and the purchase made, each logged as an event with where the page was opened from.
 */
object PrirovexProHelper {
    /** The application the page was last shown in; the purchase and the subscribed flag are logged there. */
    var context: Context? = null
        private set

    fun showSubscribePage(banner: String, title: String, message: String, skipLabel: String, from: Any, extras: HashMap<ExtraKey, String>?, context: Context) {
        this.context = context.applicationContext
        log("subscribe_page_impression", Bundle().apply {
            putString("banner", banner)
            putString("title", title)
            putString("message", message)
            putString("skip_label", skipLabel)
            putString("from", from.toString())
            extras?.forEach { (key, value) -> putString(key.stringVal, value) }
        })
    }

    fun showPurchaseDialog(courseId: Int, title: String, message: String, skipLabel: String, context: Context) {
        this.context = context.applicationContext
        log("subscribe_purchase_dialog", Bundle().apply {
            putInt("course_id", courseId)
            putString("title", title)
            putString("message", message)
            putString("skip_label", skipLabel)
        })
    }

    fun recordPurchase(sku: String, price: String, title: String, banner: String, from: Any, extras: HashMap<ExtraKey, String>?, experimentProperties: Map<String, String>) {
        log("subscribe_purchase", Bundle().apply {
            putString("sku", sku)
            putString("price", price)
            putString("title", title)
            putString("banner", banner)
            putString("from", from.toString())
            extras?.forEach { (key, value) -> putString(key.stringVal, value) }
            experimentProperties.forEach { (key, value) -> putString(key, value) }
        })
    }

    /** The test result's pro banner was tapped, with the message it showed. */
    fun notifyProBannerClick(message: String, context: Context) {
        this.context = context.applicationContext
        log("pro_banner_click", Bundle().apply { putString("message", message) })
    }

    private fun log(name: String, bundle: Bundle) {
        context?.let { FirebaseAnalytics.getInstance(it).logEvent(name, bundle) }
    }
}
