/*
 * Adapts a RemotePlayerControl to PlaybackRepository for whole-book audio. loadBook hands the data
 * source a playlist of PlayerCellData under a book name and image. Every other call forwards
 * straight to the data source, so the playback state and any ordering rules come from it, not from
 * this class.
 */
package app.audio.playback

import kotlinx.coroutines.flow.StateFlow
import app.player.RemotePlayerControl
import player.PlayerCellData
import player.PlayerEvent

class BookPlayerImpl(
    private val dataSource: RemotePlayerControl
) : PlaybackRepository {

    /**
     * Read once at construction, so this class keeps exposing the flow the data source held then.
     */
    override val playbackState: StateFlow<PlayerEvent> = dataSource.playbackState

    override fun play() = dataSource.play()
    /**
     * resume forwards to the same play call as play, so the two behave the same here.
     */
    override fun resume() = dataSource.play()
    override fun seekTo(position: Long) = dataSource.seekTo(position)
    override fun setSpeed(speed: Float) = dataSource.setPlaybackSpeed(speed)
    override fun setVolume(volume: Float) = dataSource.setVolume(volume)
    override fun setLooping(loop: Boolean) = dataSource.setPlayWhenReady(loop)
    override fun prepare() = dataSource.prepare()
    override fun reset() = dataSource.restoreVolume()
    override fun release() = dataSource.setRepeatAll()
    override fun pause()=dataSource.pause()
    override fun stop() = dataSource.stop()
    override fun isPlaying(): Boolean = dataSource.isPlaying
    override fun getCurrentPosition(): Long = dataSource.currentPosition
    override fun getDuration(): Long? = dataSource.duration
    /**
     * A null media id from the data source becomes an empty string, so callers never receive null.
     */
    override fun getCurrentUrl(): String = dataSource.currentMediaId.orEmpty()
    /**
     * pageIndex and lineIndex pass unchanged to seekToIndex, with no range check here.
     */
    override fun seekToPage(pageIndex: Int, lineIndex: Long) {
        dataSource.seekToIndex(pageIndex, lineIndex)
    }

    override fun loadBook(
        bookName: String,
        bookImageUrl: String,
        playerCellDataList: List<PlayerCellData>
    ) {
        dataSource.setPlaylist(bookName,bookImageUrl, playerCellDataList)
    }

}
