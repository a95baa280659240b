/*
 * Builds a single-choice list from the preference's range and checks its current value. Each tap
 * overwrites one field, and that value is written back to the preference only when the dialog
 * closes positively.
 */
package link.mikan.mikanandroid.ui.setting

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.preference.PreferenceDialogFragmentCompat
import link.prirovex.mikanandroid.legacy.ui.TimeLimitPreference

/**
 * Picks the whole seconds of a [TimeLimitPreference], from its min to its max. Written from its
 * caller (SettingPreferencesFragment.onDisplayPreferenceDialog); OK keeps the pick.
 */
class TimeLimitDialogFragment : PreferenceDialogFragmentCompat() {
    private var picked = 1

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        val preference = preference as TimeLimitPreference
        // For min 1 and max 3 this gives items 1, 2, 3; a current value of 2 checks index 1, while
        // a value outside the range checks no item.
        val values = (preference.getMinValue()..preference.getMaxValue()).toList()
        picked = preference.getCurrentValue()
        builder.setSingleChoiceItems(values.map { it.toString() }.toTypedArray(), values.indexOf(picked)) { _, which ->
            picked = values[which]
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) (preference as TimeLimitPreference).setTimeLimit(picked)
    }

    companion object {
        /**
         * The base dialog class finds its preference through this "key" argument.
         */
        fun newInstance(key: String) = TimeLimitDialogFragment().apply { arguments = bundleOf("key" to key) }
    }
}
