package app.util

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Whether the subscribe prompt (seasonal campaign) is shown; switched in Remote Config. */
object SubscribeReminderPolicy {
    const val KEY = "show_subscribe_prompt"

    fun shouldShowSubscribePrompt(context: Context): Boolean =
        FirebaseRemoteConfig.getInstance().getBoolean(KEY)
}
