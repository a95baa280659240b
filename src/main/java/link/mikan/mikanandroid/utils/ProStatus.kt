package link.mikan.mikanandroid.utils

import android.content.Context

/**
 * The older learn settings' pro checks, written from its calls: the paid options are locked for a user without pro
 * (proLockEnabled), the free modes are not unlocked, the mode selectors are shown, and a pro plan bought but not yet
 * in force blocks the paid options with a toast: a device flag, off unless set (no built screen sets it; the
 * subscription status the app keeps has no pending value).
 */
object ProStatus {
    @JvmField var proLockEnabled: Boolean = true
    @JvmField var freeModesUnlocked: Boolean = false

    @JvmStatic fun isProActivationPending(context: Context): Boolean =
        context.getSharedPreferences("pro_status", Context.MODE_PRIVATE).getBoolean("activation_pending", false)

    @JvmStatic fun isStudyModeSelectionHidden(): Boolean = false
}
