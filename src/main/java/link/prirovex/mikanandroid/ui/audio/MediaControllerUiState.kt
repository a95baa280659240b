/*
 * Controller flags and selected speed, defaulting to uninitialized and 1.0x.
 */
package link.prirovex.mikanandroid.ui.audio

data class MediaControllerUiState(
    val initialized: Boolean = false,
    val playCompleted: Boolean = false,
    val audioSpeed: AudioSpeed = AudioSpeed.X1_0
)
