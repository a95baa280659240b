/*
 * Forwards each player event to the view model's playback handler, suspending until that handler
 * returns.
 */
package ui.ixsanex.l1

import kotlinx.coroutines.flow.FlowCollector
import player.PlayerEvent

/**
 * 再生イベントを処理
 */
internal class ResultCollector(private val viewModel: L1ViewModel) : FlowCollector<PlayerEvent> {
    override suspend fun emit(value: PlayerEvent) = viewModel.handlePlaybackEvent(value)
}
