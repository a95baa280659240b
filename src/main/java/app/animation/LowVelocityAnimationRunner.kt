package app.animation

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.unit.Density
import kotlin.math.abs
import kotlin.math.sign
import r.i_2
import t.x_2

/**
 * An implementation of [AnimationRunner] for handling low-velocity animations.
 *
 * @property lowVelocityAnimationSpec The animation specification to use for low-velocity animations.
 * @property layoutInfoProvider Provides the step size that is added to the target offset.
 * @property density The screen density for calculating sizes and distances.
 */
class LowVelocityAnimationRunner(
    private val lowVelocityAnimationSpec: i_2<Float>,
    private val layoutInfoProvider: LazyLayoutInfoProvider,
    private val density: Density,
) : AnimationRunner<Float, AnimationVector1D> {

    /**
     * Runs an animation with low velocity.
     *
     * @param scope The scope in which the animation runs.
     * @param initialValue The starting value of the animation.
     * @param targetValue The initial velocity of the animation; its sign gives the direction of the target.
     * @param onFrame A callback function that is called on each frame of the animation, providing the current animated value.
     * @return An [AnimationResult] containing the final value and animation state after the animation completes.
     */
    override suspend fun runAnimation(
        scope: x_2,
        initialValue: Float,
        targetValue: Float,
        onFrame: (Float) -> Unit,
    ): AnimationResult<Float, AnimationVector1D> {
        // In this context, targetValue is treated as an initial velocity.
        val animationState = AnimationState(0f, targetValue)
        // The target is |initialValue| plus one step, pointed in the direction of targetValue's
        // sign. For example, initialValue -120, step 300 and targetValue 2 give 420. The sign of
        // initialValue never counts, and a targetValue of 0 makes the target 0.
        return scope.animateWithLowVelocity(
            (abs(initialValue) + layoutInfoProvider.calculateStepSize(density)) * targetValue.sign,
            initialValue,
            animationState,
            lowVelocityAnimationSpec,
            onFrame,
        )
    }
}
