package app.learn.card

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/* Written from the card deck's swipe pieces (DragEndHandler): no file held them. */

/** Moves a card's offset from [from] to [to], handing each frame's value to [onUpdate]; done when it arrives. */
internal fun CoroutineScope.generateOffsetAnimation(from: IntOffset, to: IntOffset, onUpdate: (IntOffset) -> Unit): Deferred<Unit> =
    async { Animatable(from, IntOffset.VectorConverter).animateTo(to) { onUpdate(value) }; Unit }

/** Turns a card's tilt from [from] back to [to] (upright), handing each frame's value to [onUpdate]. */
internal fun CoroutineScope.generateDegreesResetAnimation(from: Float, to: Float, onUpdate: (Float) -> Unit): Deferred<Unit> =
    async { Animatable(from).animateTo(to) { onUpdate(value) }; Unit }
