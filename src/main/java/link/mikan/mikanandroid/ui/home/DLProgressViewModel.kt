/*
 * Holds a download progress count that starts at zero and is exposed read-only as LiveData, while
 * increment raises it by one.
 */
package link.mikan.mikanandroid.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DLProgressViewModel : ViewModel()  {
    private var mutableProgress = MutableLiveData(0)
    val progress: LiveData<Int> = mutableProgress

    fun increment() {
        // A null value leaves the count unchanged, and setValue must be called on the main thread.
        val count = progress.value ?: return
        mutableProgress.setValue(count + 1)
    }
}
