/*
 * Forwards each player event to the view model only while its UI state reports online; otherwise
 * the event is logged and dropped.
 */
package link.prirovex.mikanandroid.ui.audio

import kotlinx.coroutines.flow.FlowCollector
import player.PlayerEvent
import app.util.Logger

private class PlaybackStateCollector(
    private val viewModel: AudioPlayerViewModel
) : FlowCollector<PlayerEvent> {

    override suspend fun emit(value: PlayerEvent) = handlePlaybackState(value)

    suspend fun handlePlaybackState(event: PlayerEvent) {
        // Read per event, so forwarding resumes as soon as the state turns online again.
        val isConnField = viewModel.uiState.value.isOnline

        if (isConnField) {

            viewModel.dispatchPlaybackEvent(event)

        } else {
            Logger.debug("PlaybackState ignored due to offline mode")
        }
    }
}
