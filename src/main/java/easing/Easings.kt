/*
 * Builds a vertical slide transition for AnimatedContent driven by a Float state, picking the
 * direction by comparing the target value with the initial one. The entering and leaving halves
 * use one tween of the same duration and run together.
 */
package easing

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically

/**
 * Equal values take the else branch, so the new content enters from below at its full height and
 * the old content leaves upward.
 */
object Easings {
    // A lower target value slides in from the negative side, a higher one from the positive side.
    fun flipEasing(duration: Int = 250): (AnimatedContentTransitionScope<Float>) -> ContentTransform = { animationDirection ->
        if (animationDirection.targetState < animationDirection.initialState)
            slideInVertically(tween(duration), { value: Int ->
                (-value)
            }) togetherWith slideOutVertically(tween(duration), { value: Int ->
                (value)
            })
        else
            slideInVertically(tween(duration), { value: Int ->
                value
            }) togetherWith slideOutVertically(tween(duration), { value: Int ->
                (-value)
            })
    }
}
