/*
 * Reads the category chosen during the tutorial from default shared preferences and maps its id to
 * a TutorialCategory.
 */
package link.prirovex.mikanandroid.ui.subscribe

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.preference.PreferenceManager
import category.TutorialCategory

class PrirovexProExplainViewModel(private val context: Context): ViewModel() {
    fun getTutorialCategory(): TutorialCategory {
        val id = PreferenceManager.getDefaultSharedPreferences(context).run {
            // Uses 10 when no value was saved.
            getInt("selected_category_during_tutorial", 10)
        }
        return TutorialCategory.fromId(id)
    }
}
