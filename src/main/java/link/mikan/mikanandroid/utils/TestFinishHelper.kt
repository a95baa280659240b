package link.mikan.mikanandroid.utils

import android.content.Context
import data.UserPreferences
import link.prirovex.mikanandroid.ui.test.updateLastStudied

/** A finished legacy test (written from its call), the miss test's as any: the user's last study is now. */
object TestFinishHelper {
    @JvmStatic
    fun onTestFinished(context: Context, isMissTest: Boolean) = UserPreferences.getInstance().updateLastStudied(context)
}
