/*
 * Adapts a PlaybackController to the AudioPlayer interface, moving every call onto the main
 * dispatcher before touching the controller so callers can suspend from any thread. Most methods
 * forward a single call, while load, playFile, seekTo, release, resume, skipForward and reset run
 * short fixed sequences of controller calls. Only the controller reference is kept here, so each
 * sequence reads live controller state, such as isPlaying, at the moment it runs.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import player.PlayerEvent
import app.audio.playback.PlaybackController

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

    override suspend fun fadeVolume(speed: Float) = withContext(Dispatchers.Main) {
        repository.setSpeed(speed)
    }

    /**
     * A null duration from the controller is turned into 0L, so callers always receive a number.
     */
    override suspend fun getDuration(): Long = withContext(Dispatchers.Main) {
        repository.getDuration() ?: 0L
    }

    override suspend fun isPlaying(): Boolean = withContext(Dispatchers.Main) {
        repository.isPlaying()
    }

    /**
     * Hands back the controller's own StateFlow, so collectors keep seeing later updates without
     * calling this again.
     */
    override suspend fun getCurrentItem(): StateFlow<PlayerEvent> = withContext(Dispatchers.Main) {
        repository.playbackState
    }

    override suspend fun getPosition(): Long = withContext(Dispatchers.Main) {
        repository.getCurrentPosition()
    }

    override suspend fun play() = withContext(Dispatchers.Main) {
        repository.play()
    }

    /**
     * The seek runs first, then pause and play in that order, so with both flags true the play
     * call decides the final state.
     */
    override suspend fun seekTo(position: Long, pauseAfterSeek: Boolean, playAfterSeek: Boolean) {
        withContext(Dispatchers.Main) {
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
     * Unlike playFile, this also calls resume first and resets speed to 1.0f. Prepare comes last,
     * after the source is loaded and the settings are applied.
     */
    override suspend fun load(file: String) {
        withContext(Dispatchers.Main) {
            repository.apply {
                resume()
                if (isPlaying()) {
                    pause()
                }
                loadUrl(file)
                rewind()
                reset()
                setLooping(false)
                setSpeed(1.0f)
                prepare()
            }
        }
    }

    /**
     * Looping is switched off and playback stopped before release, so the controller is released
     * from a stopped state.
     */
    override suspend fun release() {
        withContext(Dispatchers.Main) {
            repository.apply {
                setLooping(false)
                stop()
                release()
            }
        }
    }

    /**
     * Works as a toggle: it pauses when playing, and otherwise prepares and then plays.
     */
    override suspend fun resume() {
        withContext(Dispatchers.Main) {
            repository.apply {
                if (isPlaying()) {
                    pause()
                } else {
                    prepare()
                    play()
                }
            }
        }
    }

    override suspend fun playFile(file: String) {
        withContext(Dispatchers.Main) {
            repository.apply {
                if (isPlaying()) {
                    pause()
                }
                loadUrl(file)
                rewind()
                reset()
                setLooping(false)
                prepare()
            }
        }
    }

    /**
     * Restarts the current item from position 0 and plays it.
     */
    override suspend fun skipForward() {
        withContext(Dispatchers.Main) {
            repository.apply {
                seekTo(0L)
                play()
            }
        }
    }

    /**
     * Only pauses if playback is running. No source or position is cleared here.
     */
    override suspend fun reset() {
        withContext(Dispatchers.Main) {
            repository.apply {
                if (isPlaying()) {
                    pause()
                }
            }
        }
    }

    override suspend fun getIndex(): Int = withContext(Dispatchers.Main) {
        repository.getCurrentIndex()
    }
}
