/*
 * Book-level playback contract. loadBook sets up a named playlist with an image from
 * PlayerCellData. Callers then control transport, speed, volume and position, jump by page and
 * line through seekToPage, and observe PlayerEvent updates through playbackState.
 */
package app.audio.playback

import kotlinx.coroutines.flow.StateFlow
import player.PlayerCellData
import player.PlayerEvent

interface PlaybackRepository {
    fun loadBook(bookName: String, bookImageUrl: String, playerCellDataList: List<PlayerCellData>)
    val playbackState: StateFlow<PlayerEvent>
    fun reset()
    fun release()
    fun prepare()
    fun play()
    fun resume()
    fun pause()
    fun stop()
    fun setSpeed(speed: Float)
    fun setVolume(volume: Float)
    fun setLooping(loop: Boolean)
    fun seekTo(position: Long)
    fun seekToPage(pageIndex: Int, lineIndex: Long)
    fun isPlaying(): Boolean
    fun getCurrentPosition(): Long
    fun getDuration(): Long?
    fun getCurrentUrl(): String
}
