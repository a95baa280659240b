package link.mikan.mikanandroid.utils

import android.content.Context
import data.UserPreferences
import link.prirovex.mikanandroid.ui.test.getEnableSkip

/** Whether a user without Pro is offered the test's skip button (the test's skip setting); written from its call. */
object ProStatusChecker {
    @JvmStatic fun shouldShowSkipButton(context: Context): Boolean = UserPreferences.getInstance().getEnableSkip(context)
}
