/*
 * Forwards every collected PlayerEvent unchanged to the view model's dispatchPlayerEvent, so
 * collecting a player flow with this collector drives that view model.
 */
package personalize.toeic.part2

import kotlinx.coroutines.flow.FlowCollector
import player.PlayerEvent

// 状态收集器类
class StateCollector(
    private val viewModel: PersonalizeToeicPart2ViewModel,
) : FlowCollector<PlayerEvent> {
    override suspend fun emit(value: PlayerEvent) {
        handleState(value)
    }

    private fun handleState(state: PlayerEvent) {
        viewModel.dispatchPlayerEvent(state)
    }
}
