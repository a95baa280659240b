/*
 * Declares a suspend-based contract for one audio player: play, pause, resume and stop, seeking,
 * volume with fades, position, duration and index queries, a StateFlow of PlayerEvent for the
 * current item, and loading a source or file by string.
 */
package app.playback

import kotlinx.coroutines.flow.StateFlow
import player.PlayerEvent

interface AudioPlayer {
    suspend fun play()

    suspend fun pause()

    suspend fun resume()

    suspend fun stop()

    suspend fun seekTo(positionMs: Long, autoPlay: Boolean, notifyListeners: Boolean)

    suspend fun setVolume(volume: Float)

    suspend fun fadeVolume(targetVolume: Float)

    suspend fun getPosition(): Long

    suspend fun getDuration(): Long

    suspend fun isPlaying(): Boolean

    suspend fun getCurrentItem(): StateFlow<PlayerEvent>

    suspend fun skipForward()

    suspend fun reset()

    suspend fun release()

    suspend fun getIndex(): Int

    suspend fun playFile(path: String)

    suspend fun load(source: String)
}
