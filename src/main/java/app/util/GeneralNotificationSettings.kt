package app.util

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessaging

/** The user's switch for general announcements, delivered through the messaging topic of that name. */
object GeneralNotificationSettings {
    private const val KEY = "key_general_notification_enabled"
    private const val TOPIC = "general"

    fun isGeneralNotificationEnabled(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, true)

    /** Subscribes to the announcements topic when enabled, unsubscribes otherwise. */
    fun setGeneralNotificationEnabled(enabled: Boolean) {
        val messaging = FirebaseMessaging.getInstance()
        if (enabled) messaging.subscribeToTopic(TOPIC) else messaging.unsubscribeFromTopic(TOPIC)
    }
}
