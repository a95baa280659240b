/*
 * Adapts a PlaybackRepository to the ExercisePlayer interface so that callers control playback
 * through suspend functions. Each override makes exactly one repository call and returns its
 * result. Values change only where the types differ: a null title is sent as empty text, and a
 * null duration comes back as zero. The class holds no state beyond the repository reference.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.audio.playback.PlaybackRepository
import kotlinx.coroutines.flow.StateFlow
import player.PlayerCellData
import player.PlayerEvent

// Every repository call is switched onto the main dispatcher.
class NotificationAudioPlaybackUseCaseImpl(
    private val repository: PlaybackRepository
) : ExercisePlayer {

    override suspend fun playQuestion(id: String, title: String?, audios: List<PlayerCellData>) {
        withContext(Dispatchers.Main) {
            // orEmpty turns a null title into an empty string before loadBook, so the repository
            // never receives null for it; the id and audio list pass through unchanged.
            repository.loadBook(id, title.orEmpty(), audios)
        }
    }

    override suspend fun play() {
        withContext(Dispatchers.Main) {
            repository.play()
        }
    }

    override suspend fun seekTo(positionMs: Long) {
        withContext(Dispatchers.Main) {
            repository.seekTo(positionMs)
        }
    }

    override suspend fun playAt(index: Int, positionMs: Long) {
        withContext(Dispatchers.Main) {
            // The index and the offset go to the repository together in one seekToPage call,
            // whereas seekTo passes only a position.
            repository.seekToPage(index, positionMs)
        }
    }

    override suspend fun prepare() {
        withContext(Dispatchers.Main) {
            repository.prepare()
        }
    }

    override suspend fun setVolume(volume: Float) {
        withContext(Dispatchers.Main) {
            repository.setVolume(volume)
        }
    }

    override suspend fun release() {
        withContext(Dispatchers.Main) {
            repository.release()
        }
    }

    override suspend fun getTitle(): String {
        return withContext(Dispatchers.Main) {
            repository.getCurrentUrl()
        }
    }

    override suspend fun resume() {
        withContext(Dispatchers.Main) {
            repository.resume()
        }
    }

    override suspend fun setLooping(looping: Boolean) {
        withContext(Dispatchers.Main) {
            repository.setLooping(looping)
        }
    }

    override suspend fun getDuration(): Long {
        return withContext(Dispatchers.Main) {
            // A null from getDuration becomes 0L, so callers never see null: 12000 stays 12000,
            // and null reports 0.
            repository.getDuration() ?: 0L
        }
    }

    override suspend fun getPosition(): Long {
        return withContext(Dispatchers.Main) {
            repository.getCurrentPosition()
        }
    }

    override suspend fun fadeVolume(speed: Float) {
        withContext(Dispatchers.Main) {
            repository.setSpeed(speed)
        }
    }

    override suspend fun isPlaying(): Boolean {
        return withContext(Dispatchers.Main) {
            repository.isPlaying()
        }
    }

    override suspend fun pause() {
        withContext(Dispatchers.Main) {
            repository.pause()
        }
    }

    override suspend fun reset() {
        withContext(Dispatchers.Main) {
            repository.reset()
        }
    }

    override suspend fun stop() {
        withContext(Dispatchers.Main) {
            repository.stop()
        }
    }

    override suspend fun getCurrentItem(): StateFlow<PlayerEvent> {
        return withContext(Dispatchers.Main) {
            // Returns the repository's playbackState reference itself. The context switch covers
            // only reading the property, so collectors receive later updates in whatever context
            // they collect in.
            repository.playbackState
        }
    }
}
