/*
 * Wraps AppPreferences for the dialog: shouldShowDialog is true only while
 * isResetFlagEwYearCampaign2025 returns false for the stored context, and markDialogShown calls
 * disableNewYearCampaignDialog with that same context.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.content.Context
import androidx.lifecycle.ViewModel
import analytics.c_2
import link.mikan.mikanandroid.data.model.AppPreferences

class HowToLearnViewModel(
    private val userManager: AppPreferences,
    private val context: Context,
) : ViewModel() {
    fun analyticsFlush() {
        c_2.a.o()
    }

    fun shouldShowDialog(): Boolean = !userManager.isResetFlagEwYearCampaign2025(context)

    fun markDialogShown() {
        userManager.disableNewYearCampaignDialog(context)
    }
}
