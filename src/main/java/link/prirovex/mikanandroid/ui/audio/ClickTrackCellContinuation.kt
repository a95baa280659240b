/*
 * Logs a track-cell tap with the current book's id and name, the tapped track's id and whether it
 * is the current track.
 */
package link.prirovex.mikanandroid.ui.audio

import analytics.AudioAnalytics
import player.PlayerCellData

fun clickTrackCellContinuation(
    viewModel: AudioPlayerViewModel,
    trackData: PlayerCellData.TrackData,
    isCurrentTrack: Boolean
) {
    AudioAnalytics.logClickTrackCell(
        bookId = viewModel.uiStateFlow.value.bookId,
        bookName = viewModel.uiStateFlow.value.bookName,
        trackId = trackData.id,
        currentTrack = isCurrentTrack
    )
}
