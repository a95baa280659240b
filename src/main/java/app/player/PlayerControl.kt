/*
 * Contract for a player fed one URL at a time: callers load a URL, prepare and play, and read
 * PlayerEvent values from playbackState, which LocalPlayerControl fills only after startListening.
 */
package app.player

import kotlinx.coroutines.flow.StateFlow
import player.PlayerEvent

interface PlayerControl {
    fun startListening()
    fun prepare()
    fun play()
    fun pause()
    fun stop()
    fun seekTo(position: Long)
    fun release()
    fun setVolume(volume: Float)
    fun restoreVolume()
    fun setPlaybackSpeed(speed: Float)
    fun setPlayWhenReady(playWhenReady: Boolean)
    val playbackState: StateFlow<PlayerEvent>
    val isPlaying: Boolean
    val duration: Long?
    val currentPosition: Long
    fun seekToStart()
    fun loadUrl(url: String)
    val playerState: Int
    val currentMediaItemIndex: Int
}
