/*
 * Holds an immutable media-controller UI state whose defaults describe an uninitialized, paused,
 * not-completed player at X1_0 speed.
 */
package app.ui.components

import link.prirovex.mikanandroid.ui.audio.AudioSpeed
import link.prirovex.mikanandroid.ui.audio.PlaybackStatus

/**
 * All properties are val, so a changed state needs a new instance, for example through the
 * generated copy().
 */
data class MediaControllerUiState(
    val initialized: Boolean = false,
    val playbackType: PlaybackStatus = PlaybackStatus.PAUSED,
    val playCompleted: Boolean = false,
    val audioSpeed: AudioSpeed = AudioSpeed.X1_0
)
