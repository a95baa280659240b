/*
 * Collects PlayerEvent values from a flow and forwards each one, in arrival order, to the view
 * model's handleAction.
 */
package personalize.toeic.part1

import kotlinx.coroutines.flow.FlowCollector
import player.PlayerEvent

class ResultCollector constructor(private val viewModel: PersonalizeToeicPart1ViewModel) : FlowCollector<PlayerEvent> {
    override suspend fun emit(value: PlayerEvent) {
        viewModel.handleAction(value)
    }
}
