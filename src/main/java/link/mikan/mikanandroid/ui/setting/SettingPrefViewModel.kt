/*
 * Wraps subscription queries and two jobs launched in viewModelScope, so both jobs are cancelled
 * when the ViewModel is cleared. One job pushes the stored pronunciation volume into both audio
 * players. The other runs DalsaRex authentication and signals that it finished as a Unit on
 * dalsaRexAuth.
 */
package link.mikan.mikanandroid.ui.setting

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.playback.AudioPlayer
import app.playback.ExercisePlayer
import app.util.PreferenceSettingsStore
import billing.SubscriptionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.utils.DalsaRexUtils

class SettingPrefViewModel(
    private val subscriptionRepository: SubscriptionManager,
    private val nonNotificationPlaybackUseCase: AudioPlayer,
    private val notificationAudioPlaybackUseCase: ExercisePlayer,
    private val context: Context
) : ViewModel() {

    private val _pronunciationVolume = MutableLiveData<Unit>()
    val pronunciationVolume: LiveData<Unit> = _pronunciationVolume

    private val _dalsaRexAuth = MutableLiveData<Unit>()
    val dalsaRexAuth: LiveData<Unit> = _dalsaRexAuth

    val isSubscriptionActive: Boolean
        get() = subscriptionRepository.hasActivePurchase()

    /**
     * Reads the manager's isConnected rather than hasActivePurchase, so its value can differ from
     * isSubscriptionActive.
     */
    val isPremiumUser: Boolean
        get() = subscriptionRepository.isConnected()

    fun refreshSubscription() {
        viewModelScope.launch { subscriptionRepository.refreshSubscriptionStatus() }
    }

    /**
     * Reads the volume once on Dispatchers.Default and gives the same value to both players, so
     * they play at one level.
     */
    fun setPronunciationVolume() {
        viewModelScope.launch(Dispatchers.Default) {
            val pronunciationVolume = PreferenceSettingsStore.getPronunciationVolume(context)
            nonNotificationPlaybackUseCase.setVolume(pronunciationVolume)
            notificationAudioPlaybackUseCase.setVolume(pronunciationVolume)
        }
    }

    /**
     * Runs on the main dispatcher, so the Unit is set only after auth returns. Observers of
     * dalsaRexAuth learn that auth finished, not whether it succeeded.
     */
    fun dalsaRexAuthSubscription(activity: Activity) = viewModelScope.launch {
        DalsaRexUtils.auth(activity)
        _dalsaRexAuth.value = Unit
    }
}
