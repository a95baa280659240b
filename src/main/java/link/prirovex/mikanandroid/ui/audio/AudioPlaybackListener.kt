/*
 * Callback contract for the audio player's transport controls, track choice, repeat, shuffle and
 * sheet expansion.
 */
package link.prirovex.mikanandroid.ui.audio

import player.PlayerCellData

interface AudioPlaybackListener {
    fun onPrevious()

    fun onNext()

    fun onPlayPause()

    fun onTrackSelected(track: PlayerCellData.TrackData)

    fun onRepeat()

    fun onShuffle()

    fun setExpanded(expanded: Boolean)
}
