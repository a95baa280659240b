package app.util

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * Whether the subscribe prompt (the campaign offer) is to be shown to this user: the flag is set
 * when the campaign is offered and cleared once an offer has been bought.
 * Written from its callers (purchase view model, subscription repository, home screens).
 */
object SubscribeReminderPolicy {
    fun shouldShowSubscribePrompt(context: Context): Boolean =
        AppPreferences.instance.getFlag(context)
}
