package link.prirovex.mikanandroid.ui.audio

import player.PlayerCellData
import player.PlayerCellData.TrackData

data class AudioUiState(
    val bookId: String = "",
    val bookName: String = "",
    val playerCellDataList: List<PlayerCellData> = listOf(),
    val showBottomPlayer: Boolean = false,
    val shouldShowSelectedLabel: Boolean = false,
    val albumName: String = "",
    val bookImageUrl: String = "",
    val selectedAlbumId: String = "",
    val amountOfTracks: Int = 0,
    val amountOfTime: Int = 0,
    val playbackType: PlaybackStatus = PlaybackStatus.PLAYING,
    val scrollToPosition: Int = -1,
    val isOnline: Boolean = true,
    val isError: Boolean = false,
) {
    /**
     * Returns the first track flagged as playing, searching cells in list order; null when no
     * track is playing.
     */
    val playingTrack: TrackData?
        get() = playerCellDataList.firstOrNull { it.tracks.any { trackData -> trackData.selected } }
            ?.tracks
            ?.firstOrNull { it.selected }

    /** written from the view model's reads: the player was set up (the bottom player shows). */
    val stable: Boolean
        get() = showBottomPlayer

    /** no track list loaded yet (first start, or after an error cleared the state). */
    val needsLoad: Boolean
        get() = playerCellDataList.isEmpty()

    fun isLastTrack(position: Int): Boolean {
        // Positions count tracks across all cells in list order, so with cells of 3 and 2 tracks
        // the last position is 4.
        return position == playerCellDataList.sumOf {
            it.tracks.size
        } - 1
    }

    companion object
}
