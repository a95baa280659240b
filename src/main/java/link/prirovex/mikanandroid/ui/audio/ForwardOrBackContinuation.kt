/*
 * Skips playback 3 seconds forward or back, then refreshes the slider.
 */
package link.prirovex.mikanandroid.ui.audio

import kotlin.time.Duration.Companion.seconds

suspend fun forwardOrBackContinuation(
    viewModel: AudioPlayerViewModel,
    isForward: Boolean
) {
    val timeSkip = 3.seconds
    // At 10000 ms, going back seeks to 7000 ms; no lower or upper bound is applied here.
    val skipDuration = if (isForward) timeSkip.inWholeMilliseconds else -timeSkip.inWholeMilliseconds
    with(viewModel.getNotificationPlaybackUseCase()) {
        seekTo(getCurrentPosition() + skipDuration)
    }
    viewModel.refreshSliderPosition()
}
