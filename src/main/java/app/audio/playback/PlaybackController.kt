/*
 * Playback contract for callers that load one URL at a time. It exposes the PlayerEvent StateFlow
 * plus transport, speed, volume, position, index and rewind controls, and its duration is
 * nullable.
 */
package app.audio.playback

import kotlinx.coroutines.flow.StateFlow
import player.PlayerEvent

interface PlaybackController {
    val playbackState: StateFlow<PlayerEvent>
    fun play()
    fun setVolume(volume: Float)
    fun resume()
    fun seekTo(position: Long)
    fun setSpeed(speed: Float)
    fun setLooping(looping: Boolean)
    fun getCurrentPosition(): Long
    fun getDuration(): Long?
    fun isPlaying(): Boolean
    fun prepare()
    fun reset()
    fun release()
    fun loadUrl(url: String)
    fun rewind()
    fun getCurrentIndex(): Int
    fun pause()
    fun stop()
}
