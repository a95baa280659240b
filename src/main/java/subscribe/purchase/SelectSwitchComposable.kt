/*
 * Draws a two-sided selector as a rounded track with a half-width indicator that can be dragged or
 * tapped between a left and a right position, with an icon for each side. SelectSwitch measures
 * its own pixel size into remembered state and passes the width down, because SelectSwitchContent
 * needs it to place the right swipe anchor. A drag that settles reports the new Side through the
 * swipeable state's confirmStateChange. A tap animates the state first and reports only once the
 * animation ends. The indicator's position comes from the swipe offset, and its colours and the
 * icons come from the swipe target value.
 */
package subscribe.purchase

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeableState
import androidx.compose.material.ThresholdConfig
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.ripple
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.ColorPalettePrirovex

@Composable
fun SelectSwitch(
    modifier: Modifier = Modifier,
    defaultState: Side,
    onStateChanged: (Side) -> Unit
) {
    // Starts as IntSize.Zero, so the first composition builds the content with width 0. Once
    // layout reports the real size, the state write recomposes the content with the measured
    // width.
    val size = remember { mutableStateOf(IntSize.Zero) }
    Box(
        modifier = modifier.onGloballyPositioned {
            updateSize(size, it)
        }
    ) {
        SelectSwitchContent(
            width = readSize(size).width,
            defaultState = defaultState,
            onStateChanged = onStateChanged
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SelectSwitchContent(
    width: Int,
    defaultState: Side,
    onStateChanged: (Side) -> Unit
) {
    // confirmStateChange receives the Int target of a swipe that is about to settle.
    // selectStateByIndex reports it and returns true, so each such change is accepted.
    val swipeableState = rememberSwipeableState(
        initialValue = defaultState.targetValue,
        confirmStateChange = { selectStateByIndex(onStateChanged, it) }
    )
    val coroutineScope = rememberCoroutineScope()
    val onClickSwitch: (Side) -> Unit = { newState ->
        handleStateChange(swipeableState, coroutineScope, onStateChanged, newState)
    }

    // The anchors map pixel offsets to states. Since width is an Int, width / 2 is integer
    // division before 8.dp.value, the plain number 8f, is subtracted. A 1000-pixel width gives
    // anchors 0f and 492f, and the unmeasured width 0 gives -8f for the right side.
    val anchors = mapOf(
        0f to Side.Left.targetValue,
        width / 2 - 8.dp.value to Side.Right.targetValue
    )

    // The whole track takes the swipe gesture. With the 0.3 fractional threshold from
    // indicatorSpec and anchors 0 and 492, releasing a drag past about 148 px settles on the other
    // side.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .swipeable(
                state = swipeableState,
                anchors = anchors,
                thresholds = { from, to -> indicatorSpec(from, to) },
                orientation = Orientation.Horizontal
            )
            .clip(RoundedCornerShape(12.dp))
            .background(ColorPalettePrirovex.switchBackground())
            .padding(4.dp),
    ) {
        // The offset lambda is read during layout, so dragging moves the indicator without
        // recomposition. The gradient follows targetValue, which flips once a drag passes the
        // threshold, before the swipe settles.
        Box(
            modifier = Modifier
                .offset { indicatorOffset(swipeableState, this) }
                .fillMaxWidth(0.5f)
                .height(56.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(
                    Brush.linearGradient(
                        if (swipeableState.targetValue == Side.Left.targetValue) ColorPalettePrirovex.primary()
                        else ColorPalettePrirovex.secondary()
                    )
                )
        )

        // Each half shows its on drawable only while the swipe target is that side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.weight(1f).height(36.dp).clip(RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {
                val iconRes = if (swipeableState.targetValue == Side.Left.targetValue) R.drawable.ic_switch_left_on
                else R.drawable.ic_switch_left_off
                Image(painter = painterResource(iconRes), contentDescription = null)
            }

            Box(
                modifier = Modifier.weight(1f).height(36.dp).clip(RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {
                val iconRes = if (swipeableState.targetValue == Side.Right.targetValue) R.drawable.ic_switch_right_on
                else R.drawable.ic_switch_right_off
                Image(painter = painterResource(iconRes), contentDescription = null)
            }
        }

        // This row is drawn last, on top of the icons, so its two invisible half-width boxes
        // receive the taps for the left and right sides.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                Modifier.height(36.dp).weight(1f).clip(RoundedCornerShape(12.dp)).clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = ripple()
                ) {
                    onClickSwitch(Side.Left)
                }
            )
            Box(
                Modifier.height(36.dp).weight(1f).clip(RoundedCornerShape(12.dp)).clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = ripple()
                ) {
                    onClickSwitch(Side.Right)
                }
            )
        }
    }
}

private fun readSize(state: MutableState<IntSize>) = state.value

private fun writeSize(state: MutableState<IntSize>, size: IntSize) {
    state.value = size
}

/**
 * Stores the laid-out size in pixels. Writing the state read by SelectSwitch recomposes it with
 * the new width.
 */
private fun updateSize(state: MutableState<IntSize>, coordinates: LayoutCoordinates) =
    writeSize(state, coordinates.size)

/**
 * Turns the swipe target Int back into a Side for the callback and always returns true, so no
 * state change is refused.
 */
private fun selectStateByIndex(onStateChanged: (Side) -> Unit, index: Int): Boolean {
    onStateChanged(Side.fromTargetValue(index))
    return true
}

@OptIn(ExperimentalMaterialApi::class)
private fun indicatorOffset(swipeableState: SwipeableState<Int>, density: Density): IntOffset {
    // Rounds the pixel offset to an x-only IntOffset, so 147.6 becomes 148.
    val offset = swipeableState.offset.value.roundToInt()
    return IntOffset(offset, 0)
}

@OptIn(ExperimentalMaterialApi::class)
private fun indicatorSpec(from: Int, to: Int): ThresholdConfig = FractionalThreshold(0.3f)

/**
 * Tapping the side the switch already rests on does nothing. Otherwise onStateChanged runs only
 * after animateTo returns, so the callback sees the side actually reached. If the coroutine is
 * cancelled mid-animation, the callback is skipped.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun handleStateChange(
    swipeableState: SwipeableState<Int>,
    coroutineScope: CoroutineScope,
    onStateChanged: (Side) -> Unit,
    newState: Side
) {
    // currentValue is the last settled state, so a tap during a drag is compared with where the
    // switch last rested, not where the drag is heading.
    val current = Side.fromTargetValue(swipeableState.currentValue)
    if (newState != current) {
        coroutineScope.launch {
            // With only two sides, moving away from the current one means toggling it
            val toTarget = current.toggle()
            swipeableState.animateTo(toTarget.targetValue)
            onStateChanged(toTarget)
        }
    }
}
