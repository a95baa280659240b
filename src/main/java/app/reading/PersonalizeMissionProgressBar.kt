/*
 * Draws a horizontal progress bar for a mission, with the fill, its colour and a completion badge
 * all driven by the current/total pair. The fill fraction is derived from the two counts, and a
 * remembered animatable eases the bar toward it. Once the goal is reached, a second animatable
 * springs the badge in after the fill finishes. A text label with both counts sits on top of the
 * track.
 */
package app.reading

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun PersonalizeMissionProgressBar(
    modifier: Modifier = Modifier,
    total: Int = 0,
    current: Int = 0,
    showEntireLabel: Boolean = false,
) {
    // Keyed on current and total, so a change of either recomputes the result; with total 0 any
    // current of 0 or more counts as achieved.
    val achieved = remember(current, total) { current >= total }
    // Fill fraction, clamped to 0..1: for example, current 3 with total 4 gives 0.75, current 6
    // with total 4 gives 1, and a total of 0 or less gives 0 so there is no division by zero.
    val target = if (total <= 0) 0f else (current.toFloat() / total).coerceIn(0f, 1f)
    // Starts at 0 and survives recomposition, so each rerun of the effect animates from wherever
    // the bar last stopped rather than from empty.
    val barProgress = remember { Animatable(0f) }
    // Scale of the completion badge; it starts at 0, so the badge is invisible until the achieved
    // animation runs.
    val bonusScale = remember { Animatable(0f) }

    // Keyed on target and achieved, so the fill and bonus animations rerun when current or
    // total changes.
    LaunchedEffect(target, achieved) {
        // Nothing to animate without any progress
        if (target <= 0f) return@LaunchedEffect
        // animateTo suspends until the tween ends, so the badge animation below starts only after
        // the fill has finished.
        barProgress.animateTo(target, animationSpec = tween(durationMillis = 800))
        if (achieved) {
            // A damping ratio of 0.2 lets the spring overshoot and bounce around 1 before
            // settling.
            bonusScale.animateTo(1f, animationSpec = spring(dampingRatio = 0.2f, stiffness = 1500f))
        }
    }

    // The outer box is 32dp tall, so the 24dp badge fits over the 16dp track and stays centred on
    // it vertically.
    Box(
        modifier = modifier.height(32.dp),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .height(16.dp)
                .fillMaxWidth()
                .background(AppTheme.colors.progressTrack, RoundedCornerShape(50)),
        ) {
            // A finished bar is a full pill; an unfinished one rounds only its start corners,
            // leaving the leading edge square.
            val barShape = if (achieved) {
                RoundedCornerShape(50)
            } else {
                RoundedCornerShape(
                    topStart = 50.dp,
                    topEnd = 0.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 50.dp
                )
            }
            val barColor = if (achieved) AppTheme.colors.achieved else AppTheme.colors.progress
            // The fill width is the animated fraction of the track width, so 0.75 covers three
            // quarters of it.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(barProgress.value)
                    .clip(barShape)
                    .background(barColor)
            )

            // Declared after the fill, so it is drawn on top of it; the chosen string resource is
            // formatted with current and then total.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 8.dp),
                text = stringResource(
                    id = if (showEntireLabel) R.string.personalize_mission_progress_entire else R.string.personalize_mission_progress,
                    current,
                    total
                ),
                color = AppTheme.colors.textPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTheme.fontFamily,
            )
        }

        if (achieved) {
            Icon(
                painter = painterResource(id = R.drawable.ic_mission_achieved),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(24.dp)
                    .padding(horizontal = 2.dp)
                    .scale(bonusScale.value)
                    .background(AppTheme.colors.surface, CircleShape)
                    .align(Alignment.Center),
                tint = AppTheme.colors.achieved,
            )
        }
    }
}
