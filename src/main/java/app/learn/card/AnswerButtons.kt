/*
 * Draws a round, coloured answer button for a word status, in either a full-size labelled form or
 * a compact icon-only form. AnswerButtonKnown and AnswerButtonUnknown only fix the status and pass
 * everything else to the private AnswerButton. One interaction source tracks presses. Pressing
 * calls onCorrect and shrinks the button to 0.8 scale, releasing calls onWrong and grows it back
 * to 1, and a completed click calls onSkip. The scale is kept in a remembered state that the
 * animation writes to through the small helpers at the end.
 */
package app.learn.card

import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animate
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.answerContentColor

/**
 * Named no-op functions used as default callbacks, so callers can leave out any callback.
 */
private fun emptyCorrectAction() = Unit

private fun emptyUnknownAction() = Unit

private fun emptyWrongAction() = Unit

private fun noOpKnownCorrectAction() = Unit

private fun noOpKnownSkipAction() = Unit

private fun noOpKnownWrongAction() = Unit

private fun noOpCorrectAction() = Unit

private fun noOpSkipAction() = Unit

private fun noOpWrongAction() = Unit

@Composable
fun AnswerButtonKnown(
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    enabled: Boolean = true,
    onCorrect: () -> Unit = ::noOpKnownCorrectAction,
    onWrong: () -> Unit = ::noOpKnownWrongAction,
    onSkip: () -> Unit = ::noOpKnownSkipAction,
) {
    AnswerButton(
        modifier = modifier,
        answerButtonType = WordStatus.Known,
        compact = compact,
        enabled = enabled,
        onCorrect = onCorrect,
        onWrong = onWrong,
        onSkip = onSkip,
    )
}

/**
 * Works like AnswerButtonKnown but uses the Unknown status and the empty* no-ops as its defaults.
 */
@Composable
fun AnswerButtonUnknown(
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    enabled: Boolean = true,
    onCorrect: () -> Unit = ::emptyUnknownAction,
    onWrong: () -> Unit = ::emptyWrongAction,
    onSkip: () -> Unit = ::emptyCorrectAction,
) {
    AnswerButton(
        modifier = modifier,
        answerButtonType = WordStatus.UnKnown,
        compact = compact,
        enabled = enabled,
        onCorrect = onCorrect,
        onWrong = onWrong,
        onSkip = onSkip,
    )
}

@Composable
private fun AnswerButton(
    modifier: Modifier,
    answerButtonType: WordStatus,
    compact: Boolean = false,
    enabled: Boolean = true,
    onCorrect: () -> Unit = ::noOpCorrectAction,
    onWrong: () -> Unit = ::noOpWrongAction,
    onSkip: () -> Unit = ::noOpSkipAction,
) {
    // Holds the current scale factor across recompositions. It starts at 1, so on the first effect
    // run, when the button is not pressed, the target already equals progress and nothing fires.
    val progress = remember { mutableStateOf(1f) }
    // Compact mode makes the button 64 dp high instead of 120 dp and the icon 32 dp instead of 44
    // dp, and it drops the label.
    val height = if (compact) 64.dp else 120.dp
    val iconSize = if (compact) 32.dp else 44.dp
    // This source is shared with clickable, so collectIsPressedAsState sees the same presses that
    // end in onSkip.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed = interactionSource.collectIsPressedAsState()
    // Press state read during composition. Because it is the effect key, any change restarts the
    // effect and cancels a running animation.
    var checked = getCheckedValue(isPressed)

    // Shrinks the button while pressed, notifying on press and on release.
    LaunchedEffect(checked) {
        // When pressed, the animation runs from 1 to 0.8, and when released from 0.8 to 1. The
        // start is fixed, so a release at, say, 0.9 during the shrink jumps to 0.8 before growing
        // back.
        val target = if (getCheckedValue(isPressed)) 0.8f else 1f
        val start = if (getCheckedValue(isPressed)) 1f else 0.8f
        // The callbacks and the animation are skipped when the scale is already at the target.
        if (target != getProgressValue(progress)) {
            if (getCheckedValue(isPressed)) onCorrect() else onWrong()
            // animate suspends until it finishes. Each frame value is written to progress, which
            // recomposes the Column at the new scale.
            animate(Float.VectorConverter, start, target) { value, _ -> updateProgressFromAnimation(progress, value) }
        }
    }

    // Scale is applied first so that the whole clipped, coloured shape shrinks. Indication is
    // null, so the scale change is the only press feedback, and enabled false stops onSkip.
    Column(
        modifier = modifier
            .scale(getProgressValue(progress))
            .height(height)
            .clip(CircleShape)
            .background(color = answerButtonType.color)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onSkip,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(id = answerButtonType.icon),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = answerContentColor(),
        )
        // The label and its spacer appear only in the full-size form.
        if (!compact) {
            Spacer(modifier = Modifier.size(12.dp))
            Text(
                text = stringResource(id = answerButtonType.label),
                color = answerContentColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 20.sp,
            )
        }
    }
}

/**
 * Reading progress through this during composition subscribes AnswerButton to scale changes.
 */
private fun getProgressValue(progress: MutableState<Float>): Float {
    return progress.value
}

private fun setProgressValue(progress: MutableState<Float>, value: Float) {
    progress.value = value
}

private fun getCheckedValue(isPressed: State<Boolean>): Boolean {
    return isPressed.value
}

private fun updateProgressFromAnimation(progress: MutableState<Float>, value: Float) {
    setProgressValue(progress, value)
}
