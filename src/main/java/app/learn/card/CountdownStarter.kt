/*
 * Counts a shared Compose duration down on a java.util.Timer in 100 ms ticks and, at zero, fires
 * the finish callback and reveals the top card's meaning. The starter builds a CountdownTask and
 * schedules it on a fresh Timer. It then stores that Timer in timerState so other code, such as
 * SwipeCommitJob, can cancel it.
 */
package app.learn.card

import androidx.compose.runtime.MutableState
import app.util.Logger
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope

internal class CountdownStarter(
    private val onFinished: () -> Unit,
    private val durationState: MutableState<Long>,
    private val drawInfos: MutableList<WordCardDrawInfo>,
    private val timerState: MutableState<Timer?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val timer = Timer()
        val task = CountdownTask(
            step = 100L,
            onFinished = onFinished,
            durationState = durationState,
            drawInfos = drawInfos,
        )
        // The first tick runs at once on the Timer's own thread, so a duration of 3000 reads 2900
        // straight away.
        timer.schedule(task, 0L, 100L)
        timerState.value = timer
    }

    private class CountdownTask(
        private val step: Long,
        private val onFinished: () -> Unit,
        private val durationState: MutableState<Long>,
        private val drawInfos: MutableList<WordCardDrawInfo>,
    ) : TimerTask() {
        override fun run() {
            durationState.value = durationState.value - step
            // The task fires once the value reaches or passes zero, so 250 goes 150, 50, then -50
            // and finishes on the third tick.
            if (durationState.value <= 0L) {
                onFinished()
                // Reveal the meaning on the top card once the countdown runs out
                kotlin.runCatching {
                    // runCatching covers an empty list, where lastIndex is -1 and the index lookup
                    // throws; the error is only logged.
                    drawInfos[drawInfos.lastIndex] =
                        drawInfos[drawInfos.lastIndex].copy(showMeaning = true)
                }.onFailure {
                    Logger.d(it)
                }
                // Stops further runs of this task; the Timer held in timerState is not cancelled
                // here.
                cancel()
            }
        }
    }
}
