/*
 * A two-option text switch: TextSwitch records its own laid-out width and passes it to
 * SwitchContent, which builds a Material swipeable track with integer anchors for Side.Left at
 * offset 0 and Side.Right near half the width. A white thumb follows the swipe offset under two
 * centered labels, and two invisible clickable halves on top send taps through
 * onSwitchStateChanged, which animates the thumb and then reports the new Side. A drag that
 * settles on an anchor reports through onIndexSelected, the confirmStateChange hook. Side values
 * map to anchor integers through targetValue and back through fromTargetValue.
 */
package app.ui.components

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
import androidx.compose.material.Text
import androidx.compose.material.ThresholdConfig
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.ripple
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.compose.theme.SwitchLabelColor
import link.prirovex.mikanandroid.compose.theme.SwitchTrackColor
import kotlin.math.roundToInt

/**
 * A switch containing two pieces of text that can be toggled between.
 *
 * @param modifier Modifier to be applied to the layout.
 * @param leftText The text to display on the left side of the switch.
 * @param rightText The text to display on the right side of the switch.
 * @param defaultState The initial state of the switch.
 * @param onStateChanged Callback to be invoked when the state of the switch changes.
 */
@Composable
fun TextSwitch(
    modifier: Modifier = Modifier,
    leftText: String,
    rightText: String,
    defaultState: Side,
    onStateChanged: (Side) -> Unit,
) {
    // Starts at IntSize.Zero, so the first composition lays out the track with width 0 until the
    // positioning callback below reports the real size.
    val sizeDelegate = remember { mutableStateOf(IntSize.Zero) }
    // Writing through this delegate in onGloballyPositioned changes observed state, which
    // recomposes the switch with the measured width.
    var size by sizeDelegate

    // @formatter:off

    Box(
        modifier = modifier.onGloballyPositioned { coordinates ->
            size = coordinates.size
        }
    ) {
        // Only the width is passed; each recomposition with a new width rebuilds the anchor map,
        // so the Right anchor follows size changes.
        SwitchContent(size.width, leftText, rightText, defaultState, onStateChanged)
    }

    // @formatter:on
}

/**
 * Track with a draggable thumb over the two labels; [thisWidth] is the measured width of the switch in pixels.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun SwitchContent(
    thisWidth: Int,
    leftText: String,
    rightText: String,
    defaultState: Side,
    onStateChanged: (Side) -> Unit,
) {
    // @formatter:off

    val swipeableState = rememberSwipeableState(
        initialValue = defaultState.targetValue,
        confirmStateChange = { index -> onIndexSelected(onStateChanged, index) },
    )

    // The right anchor is half the measured width minus 4.dp in pixels: the thumb is half of the
    // width left inside the 4.dp padding on each side, so it stops at the right half. With width 0
    // before the first layout pass, both anchors collapse near zero.
    val anchors = mapOf<Float, Int>(0f to Side.Left.targetValue, (thisWidth / 2 - with(LocalDensity.current) { 4.dp.toPx() }) to Side.Right.targetValue)

    // animateTo is suspending, so taps need a scope tied to this composition; animations launched
    // in it are cancelled when the switch leaves composition.
    val scope = rememberCoroutineScope()

    // Bundles the swipe state, scope and caller callback so the two tap targets only have to name
    // which Side was tapped.
    val onClickSwitch: (Side) -> Unit = { clickedState ->
        onSwitchStateChanged(swipeableState, scope, onStateChanged, clickedState)
    }

    // swipeable is applied before clip and padding, so the whole 36.dp track takes drags, while
    // the 4.dp padding insets every child layer.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .swipeable(
                state = swipeableState,
                anchors = anchors,
                orientation = Orientation.Horizontal,
                thresholds = ::swipeThreshold,
            )
            .clip(RoundedCornerShape(24.dp))
            .background(SwitchTrackColor)
            .padding(4.dp),
    ) {
        // Thumb is half the padded width and is shifted by the swipe offset, read inside the
        // offset lambda; for example 316px width at density 2 gives a 150px thumb and a Right
        // anchor of 158 minus 8, also 150.
        Box(
            modifier = Modifier
                .offset {
                    swipeOffset(swipeableState, this)
                }
                .fillMaxWidth(0.5f)
                .height(36.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(Color.White)
        )
        // Labels are drawn after the thumb, so each stays visible above it; equal weights give
        // each label exactly one half.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = leftText,
                color = SwitchLabelColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Text(
                modifier = Modifier.weight(1f),
                text = rightText,
                color = SwitchLabelColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
        // Tap layer is drawn last, on top of labels and thumb; each half is a separate click
        // target with its own ripple.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .height(36.dp)
                    .weight(1f)
                    .clip(RoundedCornerShape(24.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = {
                            selectLeft(onClickSwitch)
                        }
                    )
            )
            Box(
                modifier = Modifier
                    .height(36.dp)
                    .weight(1f)
                    .clip(RoundedCornerShape(24.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = {
                            selectRight(onClickSwitch)
                        }
                    )
            )
        }
    }

    // @formatter:on
}

/**
 * Fixed mapping of the left tap target to Side.Left.
 */
private fun selectLeft(onClickSwitch: (Side) -> Unit) {
    onClickSwitch.invoke(Side.Left)
}

/**
 * Fixed mapping of the right tap target to Side.Right.
 */
private fun selectRight(onClickSwitch: (Side) -> Unit) {
    onClickSwitch.invoke(Side.Right)
}

/**
 * The from and to anchors are ignored; a release settles on the other anchor after 30 percent of
 * the gap, such as past 45px of a 150px gap.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun swipeThreshold(
    from: Int,
    to: Int,
): ThresholdConfig = FractionalThreshold(0.3f)

/**
 * Only the horizontal swipe offset moves the thumb, rounded to whole pixels; the Density receiver
 * is unused.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun swipeOffset(swipeableState: SwipeableState<Int>, thisOffset: Density): IntOffset =
    IntOffset(swipeableState.offset.value.roundToInt(), 0)

@OptIn(ExperimentalMaterialApi::class)
private fun onSwitchStateChanged(
    swipeableState: SwipeableState<Int>,
    scope: CoroutineScope,
    onStateChanged: (Side) -> Unit,
    clickedState: Side,
) {
    // @formatter:off

    val currentState = Side.fromTargetValue(swipeableState.currentValue)

    // Tapping the side already shown does nothing, so no animation or callback runs.
    if(clickedState != currentState) {
        // The callback runs only after animateTo finishes; if the scope is cancelled
        // mid-animation, onStateChanged is never invoked.
        scope.launch {
            // With two sides, toggling the current side yields the clicked one, so the thumb
            // animates to the tapped half.
            currentState.toggle().let {
                swipeableState.animateTo(it.targetValue)
                onStateChanged.invoke(it)
            }
        }
    }

    // @formatter:on
}

private fun onIndexSelected(
    onStateChanged: (Side) -> Unit,
    index: Int,
): Boolean {
    // Anchor integers are converted back to a Side before the caller sees them.
    onStateChanged.invoke(Side.fromTargetValue(index))
    // Returning true accepts every drag-driven change, so the swipe is never vetoed and the
    // callback fires for each accepted value.
    return true
}
