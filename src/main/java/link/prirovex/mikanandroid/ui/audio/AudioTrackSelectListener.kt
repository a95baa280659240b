/*
 * Single callback invoked with the player cell the user clicked.
 */
package link.prirovex.mikanandroid.ui.audio

import player.PlayerCellData

interface AudioTrackSelectListener {
    fun onTrackClicked(cell: PlayerCellData)
}
