/*
 * Declares a ViewModel with no body that holds an AppPreferences and a Context in private fields.
 */
package link.mikan.mikanandroid.ui.book_detail

import android.content.Context
import androidx.lifecycle.ViewModel
import link.mikan.mikanandroid.data.model.AppPreferences

class BookDetailViewModel(
    private val userManager: AppPreferences,
    private val context: Context
) : ViewModel()
