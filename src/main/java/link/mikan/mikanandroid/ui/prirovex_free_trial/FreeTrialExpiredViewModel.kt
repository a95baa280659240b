/*
 * Backs the expired free-trial notice. Three methods forward user actions to
 * FreeTrialNoticeLogger, and one resets the stored trial and subscription state and then refreshes
 * the analytics status.
 */
package link.mikan.mikanandroid.ui.prirovex_free_trial

import android.content.Context
import analytics.EventTracker
import analytics.EventTracker2
import androidx.lifecycle.ViewModel
import link.mikan.mikanandroid.data.model.AppPreferences
import tracking.FreeTrialNoticeLogger

class FreeTrialExpiredViewModel(
    private val context: Context,
    private val userManager: AppPreferences,
    private val eventTracker: EventTracker2,
) : ViewModel() {

    fun logDismissed() {
        FreeTrialNoticeLogger.logDismiss()
    }

    fun logSubscribeTapped() {
        FreeTrialNoticeLogger.logSubscribeTap()
    }

    fun logNoticeShown() {
        FreeTrialNoticeLogger.logShown()
    }

    /**
     * The preference writes come first, so both tracker updates run after the subscription is
     * cleared, the trial flag is false and the expired-screen flag is set.
     */
    fun refreshTrialState() {
        userManager.clearSubscriptionStatusAndExpiry(context)
        userManager.setShowPrirovexFreeTrialExpiredScreen(context, true)
        userManager.setFreeTrial(context, false)
        EventTracker.updateProStatus(context)
        eventTracker.updateUserStatus()
    }
}
