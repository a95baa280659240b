/*
 * Forwards a sound effect id to the playback use case without blocking the caller.
 */
package link.prirovex.mikanandroid.ui.book_detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.playback.SoundEffectPlaybackUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookAchievementViewModel(
    private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase,
) : ViewModel() {

    fun playSoundEffect(soundEffect: Int) {
        // The coroutine runs on the Default dispatcher in viewModelScope, so it is cancelled when
        // the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.Default) {
            soundEffectPlaybackUseCase.playSoundEffect(soundEffect)
        }
    }
}
