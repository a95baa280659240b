/*
 * Decides what happens when a drag on one card ends: commit a swipe or animate the card back to
 * rest. The handler finds the card by wordId, reads its tilt, gives haptic feedback for manual
 * drags and clears the drag amount. A tilt past ±3 degrees calls a swipe callback and publishes
 * the direction. Otherwise, unless blocked, it launches DragEndPersistJob, which animates offset
 * and rotation back together and clears returnJob when done.
 */
package app.learn.card

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import learncard.RequestAutoSwipeState

internal class DragEndHandler(
    private val cards: MutableList<WordCardDrawInfo>,
    private val isAutoSwipe: Boolean,
    private val dragEvents: HapticFeedback,
    private val onSwipeRight: () -> Unit,
    private val wordId: String,
    private val onSwipeLeft: () -> Unit,
    private val scope: CoroutineScope,
    private val dragAmount: MutableState<Offset>,
    private val swipeDirection: MutableState<RequestAutoSwipeState>,
    private val isBlocked: MutableState<Boolean>,
    private val returnJob: MutableState<Job?>,
) {
    suspend operator fun invoke() {
        val cardIndex = cards.indexOfFirst { it.wordId == wordId }
        val cardInfo = cards.firstOrNull { it.wordId == wordId } ?: return
        // A tilt of 5 counts as a right swipe and -4 as a left; anything from -3 to 3 inclusive
        // counts as neither.
        val isSwipeRight = cardInfo.degrees > 3f
        val isSwipeLeft = cardInfo.degrees < -3f
        val currentOffsetX = cardInfo.offset

        if (!isAutoSwipe) {
            dragEvents.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        dragAmount.value = Offset.Zero

        if (isSwipeRight) {
            onSwipeRight()
            swipeDirection.value = RequestAutoSwipeState.Right(wordId)
            return
        } else if (isSwipeLeft) {
            onSwipeLeft()
            swipeDirection.value = RequestAutoSwipeState.Left(wordId)
            return
        } else if (isAutoSwipe) {
            return
        }

        // While blocked, a manual drag with too little tilt is not returned to rest either.
        if (isBlocked.value) return
        // The Job is kept in returnJob so callers can see or cancel a return in progress; the
        // persist job resets it to null.
        returnJob.value = scope.launch {
            DragEndPersistJob(
                startOffset = currentOffsetX,
                card = cardInfo,
                cards = cards,
                index = cardIndex,
                returnJob = returnJob,
            ).invoke(this)
        }
    }

    class DragEndPersistJob(
        private val startOffset: IntOffset,
        private val card: WordCardDrawInfo,
        private val cards: MutableList<WordCardDrawInfo>,
        private val index: Int,
        private val returnJob: MutableState<Job?>,
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val list = listOf(
                scope.generateOffsetAnimation(
                    from = startOffset,
                    to = card.initialOffset,
                ) {
                    // Writes go through the index captured at drag end, so the list order must not
                    // change while the animation runs.
                    cards[index] = cards[index].copy(offset = it)
                },
                scope.generateDegreesResetAnimation(
                    from = card.degrees,
                    to = 0f,
                ) {
                    cards[index] = cards[index].copy(degrees = it)
                },
            )
            // Both animations run in parallel; returnJob is cleared only after both finish.
            list.awaitAll()
            returnJob.value = null
        }
    }
}
