package link.mikan.mikanandroid.data.repository

import android.content.Context
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProPlus

/**
 * The drawer-era user checks, written from their calls: relearning the words learned today is for
 * a Pro plan (the subscription status the app keeps).
 */
class UserManager private constructor() {
    fun canUseRelearnLearnedWords(context: Context): Boolean =
        AppPreferences.getInstance().getSubscriptionStatus(context).let { it.isPro() || it.isProPlus() }

    companion object {
        private val shared = UserManager()
        @JvmStatic fun getInstance(): UserManager = shared
    }
}
