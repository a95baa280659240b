package app.animation

import androidx.compose.animation.core.AnimationVector
import androidx.compose.foundation.gestures.ScrollScope

/**
 * Defines an interface for running animations.
 *
 * @param T The type of the value being animated.
 * @param V The type of the animation vector used for the animation.
 */
interface AnimationRunner<T, V : AnimationVector> {

    /**
     * Runs the animation for the given [initialValue] and [targetValue].
     *
     * @param scope The scope in which the animation runs.
     * @param initialValue The starting value of the animation.
     * @param targetValue The second value of the animation; the implementations use it as the initial velocity.
     * @param onFrame A callback function that is called on each frame of the animation, providing the current animated value.
     * @return An [AnimationResult] containing the final value and animation state after the animation completes.
     */
    suspend fun runAnimation(
        scope: ScrollScope,
        initialValue: T,
        targetValue: T,
        onFrame: (T) -> Unit,
    ): AnimationResult<T, V>
}
