/*
 * Rebuilds the card layout after a swipe and animates each card from its current draw state to its
 * new one. New draw infos come from the UI states. Cards present in both the old and new lists are
 * paired and animated together in offset, scale and rotation. Once all animations finish, the draw
 * list is replaced and the swipe direction, countdown timer and duration are reset before the
 * callbacks run.
 */
package app.learn.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import app.wordcard.state.WordCardUiState
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitAll

class SwipeCommitJob(
    private val cards: List<WordCardUiState>,
    private val density: Density,
    private val drawInfos: MutableList<WordCardDrawInfo>,
    private val durationMillis: Long?,
    private val onCommitted: () -> Unit,
    private val onSettled: () -> Unit,
    private val swipeDirection: MutableState<RequestAutoSwipeState>,
    private val timerState: MutableState<Timer?>,
    private val durationState: MutableState<Long>,
    private val sortJobState: MutableState<Job?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val data = createCardDrawInfos(cards, density)
        val nextCardList: List<Pair<WordCardDrawInfo, WordCardDrawInfo>> = data
            .mapNotNull { from -> drawInfos.firstOrNull { it.wordId == from.wordId }?.let { it to from } }
        val jobList: List<Deferred<Unit>> = nextCardList.flatMap { (before, after) ->
            val cardIndex = drawInfos.indexOfFirst { it.wordId == before.wordId }
            listOf(
                scope.generateOffsetAnimation(
                    from = before.offset,
                    to = after.initialOffset,
                ) {
                    drawInfos[cardIndex] = drawInfos[cardIndex].copy(offset = it)
                },
                scope.generateDegreesAnimation(
                    from = before.scale,
                    to = after.scale,
                ) {
                    drawInfos[cardIndex] = drawInfos[cardIndex].copy(scale = it)
                },
                scope.generateDegreesAnimation(
                    from = before.degrees,
                    to = after.degrees,
                ) {
                    drawInfos[cardIndex] = drawInfos[cardIndex].copy(degrees = it)
                },
            )
        }
        jobList.awaitAll()

        // Replacing the list in place keeps observers of the same MutableList.
        drawInfos.clear()
        drawInfos.addAll(data)

        swipeDirection.value = RequestAutoSwipeState.None
        timerState.value?.cancel()
        // A null durationMillis leaves the countdown at 0.
        durationState.value = durationMillis ?: 0L
        onCommitted()
        onSettled()
        // Clearing the job last marks the commit as finished only after both callbacks have run.
        sortJobState.value = null
    }
}
