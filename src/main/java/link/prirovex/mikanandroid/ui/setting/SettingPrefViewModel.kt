/*
 * Wipes local user and app data on an IO thread, then signals completion through a LiveData that
 * observers can react to. roomAllClear clears UserPreferences, calls
 * BookDetailViewModel.notifyJobCancel and clears the master data source, in that order, before
 * raising the event.
 */
package link.prirovex.mikanandroid.ui.setting

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import datasource.MasterLocalDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import link.prirovex.mikanandroid.ui.book_detail.BookDetailViewModel
import prefs.UserPreferences

class SettingPrefViewModel(private val masterLocalDataSource: MasterLocalDataSource, private val context: Context): ViewModel() {
        private val clearedEvent = MutableLiveData<Unit>()
        /**
         * Read-only view of clearedEvent; it emits Unit once per finished roomAllClear call.
         */
        val cleared = clearedEvent as LiveData<Unit>

        fun roomAllClear() = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                UserPreferences.getInstance().apply {
                    this.clearUserData(context)
                    this.clearAppData(context)
                }
                BookDetailViewModel.notifyJobCancel()
                masterLocalDataSource.clearAll()
            }
            // Runs after withContext returns, so it is back on viewModelScope's main dispatcher,
            // where setting value directly is allowed.
            clearedEvent.value = Unit
        }

    }
