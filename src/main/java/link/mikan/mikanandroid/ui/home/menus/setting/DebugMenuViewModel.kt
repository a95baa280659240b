package link.mikan.mikanandroid.ui.home.menus.setting

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The debug menu's state, written from DebugMenuActivity's observers: a message to toast, an
 * intent to start, and the request to show the list of the app's activities (its layout's button).
 */
class DebugMenuViewModel : ViewModel() {
    val message = MutableLiveData<String>()
    val activityIntent = MutableLiveData<Intent>()
    val startActivityDialog = MutableLiveData<Unit>()

    fun onStartActivityClick() {
        startActivityDialog.value = Unit
    }
}
