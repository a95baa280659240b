/*
 * Contract for playback through a media session: a playlist built from PlayerCellData sections,
 * seeking by item index, repeat-all and the current media id, with events on the same PlayerEvent
 * flow.
 */
package app.player

import kotlinx.coroutines.flow.StateFlow
import player.PlayerCellData
import player.PlayerEvent

interface RemotePlayerControl {
    fun play()
    fun pause()
    fun stop()
    fun seekTo(position: Long)
    fun release()
    fun setVolume(volume: Float)
    fun restoreVolume()
    fun setPlaybackSpeed(speed: Float)
    fun setPlayWhenReady(playWhenReady: Boolean)
    fun prepare()
    val playbackState: StateFlow<PlayerEvent>
    val currentMediaId: String?
    val isPlaying: Boolean
    val duration: Long?
    val currentPosition: Long
    fun setRepeatAll()
    fun setPlaylist(bookName: String, bookImageUrl: String, playerCellDataList: List<PlayerCellData>)
    fun seekToIndex(index: Int, positionMs: Long)
}
