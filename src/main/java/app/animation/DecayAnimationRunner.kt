package app.animation

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.DecayAnimationSpec
import t.x_2

/**
 * An implementation of [AnimationRunner] that uses a [DecayAnimationSpec] to run decay animations.
 *
 * @property decayAnimationSpec The [DecayAnimationSpec] used for the animation.
 */
class DecayAnimationRunner(
    private val decayAnimationSpec: DecayAnimationSpec<Float>,
) : AnimationRunner<Float, AnimationVector1D> {

    /**
     * Runs a decay animation.
     *
     * @param scope The scope in which the animation runs.
     * @param initialValue The starting value of the animation.
     * @param targetValue The initial velocity of the decay.
     * @param onFrame A callback function that is called on each frame of the animation, providing the current animated value.
     * @return An [AnimationResult] containing the final value and animation state after the animation completes.
     */
    override suspend fun runAnimation(
        scope: x_2,
        initialValue: Float,
        targetValue: Float,
        onFrame: (Float) -> Unit,
    ): AnimationResult<Float, AnimationVector1D> {
        // The state starts at value 0 with targetValue as its velocity, so targetValue acts as a
        // fling speed rather than an end point. initialValue goes to animateDecay as a separate
        // argument.
        return scope.animateDecay(
            initialValue,
            AnimationState(0f, targetValue),
            decayAnimationSpec,
            onFrame,
        )
    }
}
