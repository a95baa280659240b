/*
 * Holds a counter that starts at 0; increment raises it by one, and getProgress exposes it
 * read-only. increment does nothing when the value is null.
 */
package link.prirovex.mikanandroid.legacy.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DLProgressViewModel : ViewModel() {
    private var mutableProgress = MutableLiveData(0)
    private val progress: LiveData<Int> = mutableProgress

    fun getProgress(): LiveData<Int> {
        return progress
    }

    fun increment() {
        val now = progress.value ?: return
        val inc = now + 1
        mutableProgress.value = inc
    }
}
