package ui.ixsanex.l4

import kotlinx.coroutines.flow.FlowCollector
import player.PlayerEvent

/**
 * Forwards every player event to the view model's handlePlaybackEvent.
 */
internal class StateCollector(private val viewModel: L4ViewModel) : FlowCollector<PlayerEvent> {
    override suspend fun emit(value: PlayerEvent) {
        viewModel.handlePlaybackEvent(value)
    }
}
