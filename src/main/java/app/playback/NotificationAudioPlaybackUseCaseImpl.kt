package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import Eb.K_2
import repository.PlaybackRepository
import player.PlayerCellData
import player.PlayerEvent

// Every repository call is switched onto the main dispatcher.
class NotificationAudioPlaybackUseCaseImpl(
    private val repository: PlaybackRepository
) : ExercisePlayer {

    /**
     * Switching to the main dispatcher suspends the caller until the repository call returns, so
     * callers on any dispatcher may use this, and the next call sees the updated playlist.
     */
    override suspend fun setPlaybackItems(id: String, title: String, audios: List<PlayerCellData>) {
        withContext(Dispatchers.Main) {
            repository.setPlaybackItems(id, title, audios)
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

    /**
     * This overload forwards to seekToIndex rather than seekTo, so it moves to another item in the
     * list, not just a position within the current one.
     */
    override suspend fun seekTo(index: Int, positionMs: Long) {
        withContext(Dispatchers.Main) {
            repository.seekToIndex(index, positionMs)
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

    override suspend fun setPlaybackVolume() {
        withContext(Dispatchers.Main) {
            repository.setPlaybackVolume()
        }
    }

    /**
     * Reads are also taken on the main dispatcher, so they are ordered after any earlier write
     * made through this class.
     */
    override suspend fun currentPlaybackId(): String {
        return withContext(Dispatchers.Main) {
            repository.currentPlaybackId()
        }
    }

    override suspend fun setPlayWhenReady(playWhenReady: Boolean) {
        withContext(Dispatchers.Main) {
            repository.setPlayWhenReady(playWhenReady)
        }
    }

    override suspend fun setRepeatModeAll() {
        withContext(Dispatchers.Main) {
            repository.setRepeatModeAll()
        }
    }

    override suspend fun duration(): Long {
        return withContext(Dispatchers.Main) {
            repository.getDuration()
        }
    }

    override suspend fun currentPosition(): Long {
        return withContext(Dispatchers.Main) {
            repository.getCurrentPosition()
        }
    }

    override suspend fun setPlaybackSpeed(speed: Float) {
        withContext(Dispatchers.Main) {
            repository.setPlaybackSpeed(speed)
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

    /**
     * This clears the playback info held by the repository and does not call stop, so playback is
     * left as it was.
     */
    override suspend fun clearPlaybackInfo() {
        withContext(Dispatchers.Main) {
            repository.clearPlaybackInfo()
        }
    }

    override suspend fun stop() {
        withContext(Dispatchers.Main) {
            repository.stop()
        }
    }

    /**
     * The value is obtained on the main dispatcher, but the repository's return value is passed
     * back as is, with no copy or collection here.
     */
    override suspend fun playbackState(): K_2<PlayerEvent> {
        return withContext(Dispatchers.Main) {
            repository.playbackState()
        }
    }
}
