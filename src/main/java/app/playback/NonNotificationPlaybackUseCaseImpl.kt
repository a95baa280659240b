package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import player.PlayerEvent
import repository.PlaybackController

/**
 * Forwards every AudioPlayer call to PlaybackController on the main dispatcher, so the controller
 * is only ever touched from the main thread whatever context the caller suspends in.
 */
internal class NonNotificationPlaybackUseCaseImpl(
    private val repository: PlaybackController
) : AudioPlayer {

    override suspend fun stop() = withContext(Dispatchers.Main) {
        repository.stop()
    }

    override suspend fun setVolume(volume: Float) = withContext(Dispatchers.Main) {
        repository.setVolume(volume)
    }

    override suspend fun pause() = withContext(Dispatchers.Main) {
        repository.pause()
    }

    override suspend fun setPlaybackSpeed(speed: Float) = withContext(Dispatchers.Main) {
        repository.setPlaybackSpeed(speed)
    }

    override suspend fun duration(): Long? = withContext(Dispatchers.Main) {
        repository.getDuration()
    }

    override suspend fun isPlaying(): Boolean = withContext(Dispatchers.Main) {
        repository.isPlaying()
    }

    override suspend fun playbackState(): SharedFlow<PlayerEvent> = withContext(Dispatchers.Main) {
        repository.playbackState()
    }

    override suspend fun currentPosition(): Long = withContext(Dispatchers.Main) {
        repository.getCurrentPosition()
    }

    override suspend fun play() = withContext(Dispatchers.Main) {
        repository.play()
    }

    override suspend fun seekTo(position: Long, pauseAfterSeek: Boolean, playAfterSeek: Boolean) {
        withContext(Dispatchers.Main) {
            // Both flags may be true: the player then pauses and immediately plays again, so the
            // net effect is playing.
            repository.apply {
                seekTo(position)
                if (pauseAfterSeek) {
                    pause()
                }
                if (playAfterSeek) {
                    play()
                }
            }
        }
    }

    /**
     * The steps run in order: listeners first, any current playback paused, then the new file
     * loaded and the state reset to defaults, with no looping and 1.0x speed, before prepare.
     */
    override suspend fun initializePlayback(file: String) {
        withContext(Dispatchers.Main) {
            repository.apply {
                attachListeners()
                if (isPlaying()) {
                    pause()
                }
                load(file)
                resetState()
                resetVolume()
                setLooping(false)
                setPlaybackSpeed(1.0f)
                prepare()
            }
        }
    }

    /**
     * Looping is turned off before stop so the clear happens on a stopped, non-looping player.
     */
    override suspend fun clearPlayback() {
        withContext(Dispatchers.Main) {
            repository.apply {
                setLooping(false)
                stop()
                clear()
            }
        }
    }

    override suspend fun playOrPause() {
        withContext(Dispatchers.Main) {
            repository.apply {
                if (isPlaying()) {
                    pause()
                } else {
                    // prepare runs on every resume, not only the first, before play.
                    prepare()
                    play()
                }
            }
        }
    }

    /**
     * Same as initializePlayback except that listeners are not attached and the playback speed is
     * kept, so a speed set earlier carries over to the new file.
     */
    override suspend fun changePlayback(file: String) {
        withContext(Dispatchers.Main) {
            repository.apply {
                if (isPlaying()) {
                    pause()
                }
                load(file)
                resetState()
                resetVolume()
                setLooping(false)
                prepare()
            }
        }
    }

    override suspend fun seekToTopAndPlay() {
        withContext(Dispatchers.Main) {
            repository.apply {
                seekTo(0L)
                play()
            }
        }
    }

    override suspend fun pauseIfNeeded() {
        withContext(Dispatchers.Main) {
            repository.apply {
                if (isPlaying()) {
                    pause()
                }
            }
        }
    }

    override suspend fun currentPlaybackItemIndex(): Int = withContext(Dispatchers.Main) {
        repository.getCurrentIndex()
    }
}
