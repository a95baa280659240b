package link.mikan.mikanandroid.data.event

import android.app.Activity
import android.os.Bundle
import analytics.PrirovexProHelper
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.HashMap

/**
 * The pro explain's purchase steps (written from its calls): the subscribe page it leads to is
 * reported with its banner, label and source, and a tap on its button with the button's label.
 */
object PurchaseNavigator {
    fun launchSubscribe(key: String, label: String, from: ProFeatureType, extras: HashMap<StudySettingExtra, String>?, activity: Activity) {
        PrirovexProHelper.showSubscribePage(key, label, "", "", from, extras, activity)
    }

    fun launchPurchase(key: String, activity: Activity) {
        FirebaseAnalytics.getInstance(activity).logEvent("pro_explain_purchase", Bundle().apply { putString("label", key) })
    }
}
