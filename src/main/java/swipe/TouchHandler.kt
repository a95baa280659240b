package swipe

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator

/**
 * Drags the top card of the card stack (written from SwipeDeck's calls): the card follows the finger
 * and tilts up to the rotation limit; released past a quarter of its width it flies out to that side
 * (right: known, left: not known), else it goes back to its place.
 */
class TouchHandler(
    private val card: View,
    private val callback: Callback,
    private val originX: Int,
    private val originY: Int,
    private val rotationLimit: Float,
) : View.OnTouchListener {
    interface Callback {
        fun onDrag(dragDistance: Float)
        fun onRelease()
        fun onDragReset()
        fun onSwipeRight()
        fun onSwipeLeft()
    }

    /** How far a card flies out. */
    class SwipeAnimator {
        var distance = 0f
            private set

        fun setDistance(distance: Float) {
            this.distance = distance
        }
    }

    private val animator = SwipeAnimator()
    private var downX = 0f

    fun swipeAnimator(): SwipeAnimator = animator

    fun animateOutLeft(duration: Int): ViewPropertyAnimator = animateOut(duration, -Math.abs(animator.distance)).withEndAction { callback.onSwipeLeft() }

    fun animateOutRight(duration: Int): ViewPropertyAnimator = animateOut(duration, Math.abs(animator.distance)).withEndAction { callback.onSwipeRight() }

    private fun animateOut(duration: Int, distance: Float): ViewPropertyAnimator =
        card.animate().setDuration(duration.toLong()).x(originX + distance).rotation(if (distance > 0) rotationLimit else -rotationLimit)

    /** Puts the card back in its place, unturned (at once: the stack's end listener calls this after each of the card's animations). */
    fun reset() {
        card.x = originX.toFloat()
        card.y = originY.toFloat()
        card.rotation = 0f
        callback.onDragReset()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.rawX
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                card.x = originX + dx
                card.rotation = (dx / card.width.coerceAtLeast(1)).coerceIn(-1f, 1f) * rotationLimit
                callback.onDrag(dx)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val dx = event.rawX - downX
                callback.onRelease()
                when {
                    dx > card.width / 4f -> animateOutRight(200)
                    dx < -card.width / 4f -> animateOutLeft(200)
                    else -> reset()
                }
            }
        }
        return true
    }
}
