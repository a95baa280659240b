/*
 * Media controller UI state whose defaults describe an uninitialized, paused, unfinished player at
 * 1.0x speed.
 */
package link.prirovex.mikanandroid.ui.toeic

import app.ixsanex.log.PlaybackState

data class ToeicMediaControllerUiState(
    val initialized: Boolean = false,
    val playbackType: PlaybackState = PlaybackState.PAUSED,
    val playCompleted: Boolean = false,
    val audioSpeed: SpeedOption = SpeedOption.X1_0
)
