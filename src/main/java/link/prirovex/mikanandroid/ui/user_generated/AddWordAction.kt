/*
 * Runs after the words are imported: it records the user-generated word through UserPreferences,
 * shows a confirmation toast and closes the rank selection screen.
 */
package link.prirovex.mikanandroid.ui.user_generated

import android.widget.Toast
import data.UserPreferences
import link.prirovex.mikanandroid.R

internal class AddWordAction(private val activity: UgRankSelectActivity) : () -> Unit {
    override fun invoke() {
        UserPreferences.getInstance().addUserGeneratedWord(activity)
        Toast.makeText(activity, R.string.toast_added_ug_word, Toast.LENGTH_SHORT).show()
        activity.finish()
    }
}
