/*
 * Counts down one step per run on a Timer thread, writing the remaining time and its share of
 * total into shared Compose state, and cancels itself once nothing remains.
 */
package app.learn.card

import androidx.compose.runtime.MutableState
import java.util.TimerTask
import kotlin.time.Duration

class ProgressTask(
    private val step: Duration,
    private val total: Duration,
    private val onTick: (millis: Long) -> Unit,
    private val onFinish: () -> Unit,
    private val elapsed: MutableState<Long>,
    private val progress: MutableState<Float>,
) : TimerTask() {
    override fun run() {
        val elapsedV = elapsed.value
        val stepV = step.inWholeMilliseconds
        elapsed.value = elapsedV - stepV
        progress.value = elapsed.value.toFloat() / total.inWholeMilliseconds
        // Passes the time already spent: with total 10000 and remaining 9990, onTick gets 10.
        onTick(total.inWholeMilliseconds - elapsed.value)
        if (elapsed.value <= 0L) {
            onFinish()
            cancel()
        }
    }
}
