/*
 * A Hilt view model with one action: it writes false through AppPreferences'
 * setShowSyunkanHowToLearn, using the application context.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import link.mikan.mikanandroid.data.model.AppPreferences

@HiltViewModel
class BookDetailSheetViewModel @Inject constructor(
    private val userManager: AppPreferences,
    @ApplicationContext private val appContext: Context
) : ViewModel() {
    /**
     * The sheet calls this each time its view is created, and repeated calls leave the same stored
     * value.
     */
    fun resetTodayFlag() {
        userManager.setShowSyunkanHowToLearn(appContext, false)
    }
}
