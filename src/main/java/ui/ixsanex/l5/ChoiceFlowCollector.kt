package ui.ixsanex.l5

import kotlinx.coroutines.flow.FlowCollector
import player.PlayerEvent

/**
 * Forwards every collected event to the view model's handlePlayerEvent.
 */
class ChoiceFlowCollector(private val viewModel: PlaybackQuizViewModel) : FlowCollector<PlayerEvent> {
    /**
     * Emission suspends until dispatchEvent returns, so slow handling backpressures the flow.
     */
    override suspend fun emit(value: PlayerEvent) {
        viewModel.handlePlayerEvent(value)
    }
}
