/*
 * Forwards every PlayerEvent collected from a flow to the view model, one at a time in emission
 * order.
 */
package ui.ixsanex.l3

import player.PlayerEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 受け取ったイベントを ViewModel に渡すコレクター
 */
internal class StateCollector(
    private val vm: L3ViewModel,
) : FlowCollector<PlayerEvent> {
    override suspend fun emit(value: PlayerEvent) {
        vm.handlePlayerEvent(value)
    }
}
