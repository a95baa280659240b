package ui.ixsanex.l5

import link.prirovex.mikanandroid.ui.toeic.SpeedOption

/**
 * Applies the 1.0x value to playback when the next units are loaded.
 */
suspend fun loadNextUnitsDelay(viewModel: PlaybackQuizViewModel) {
    // Fades volume toward the 1.0x speed option's value, not a speed setting.
    viewModel.nonNotificationPlaybackUseCase.fadeVolume(SpeedOption.X1_0.value)
}
