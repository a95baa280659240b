package app.animation

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector

/**
 * Represents the result of an animation operation.
 *
 * @param T The type of the animated value.
 * @param V The type of the animation vector used for the animation.
 * @param value The final value of the animation.
 * @param currentAnimationState The state of the animation at the end of its execution.
 */
class AnimationResult<T, V : AnimationVector>(
    val value: T,
    val currentAnimationState: AnimationState<T, V>,
)
