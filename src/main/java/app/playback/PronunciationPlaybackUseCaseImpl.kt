/*
 * Runs pronunciation playback through the aliased repository on the main dispatcher, and turns its
 * Result into one callback invocation.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.audio.playback.PronunciationPlaybackRepository as AudioLogger

class PronunciationPlaybackUseCaseImpl(private val repository: AudioLogger) :
    PronunciationPlaybackUseCase {
    override suspend fun playPronunciation(text: String, language: String, callback: () -> Unit) {
        withContext(Dispatchers.Main) {
            val result = repository.playPronunciation(text, language)
            result.onSuccess {
                callback()
            }
            // A failed playback still invokes the callback, so callers waiting on it continue
            // either way.
            result.onFailure { error ->
                "Error: ${error.message}"
                callback()
            }
        }
    }

    override suspend fun stop() {
        withContext(Dispatchers.Main) {
            repository.stopPlayback()
        }
    }
}
