/*
 * Plays sound effects on the main dispatcher through the injected use case. It also passes
 * chapter-achievement logging straight to BookDetailRepository.
 */
package link.mikan.mikanandroid.ui.book_detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.playback.SoundEffectPlaybackUseCase
import unnamed.BookDetailRepository

class ChapterAchievementViewModel(private val soundEffectPlaybackUseCase: SoundEffectPlaybackUseCase
) : ViewModel() {
    fun playSoundEffect(soundEffect: Int) {
        // Each call starts its own coroutine in viewModelScope, so playback is cancelled when the
        // view model is cleared.
        viewModelScope.launch(Dispatchers.Main) {
            soundEffectPlaybackUseCase.playSoundEffect(soundEffect)
        }
    }

    fun logChapterAchievement(bookId: String, chapterId: String) {
        BookDetailRepository.logChapterAchievement(bookId, chapterId)
    }
}
