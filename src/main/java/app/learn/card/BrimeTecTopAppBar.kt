/*
 * Shows a top bar with a back arrow, a countdown bar and a next arrow. The bar drains from full to
 * empty while isRunning is true and isPaused is false, driven by a java.util.Timer that runs
 * ProgressTask once per interval. Each tick passes the elapsed milliseconds to onSeek, and
 * reaching zero calls onMenuClick. isHidden hides the bar and the next arrow but not the back
 * arrow. Pausing keeps the remaining time, so resuming continues from there, while toggling
 * isRunning resets it to limit.
 */
package app.learn.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.modifier.visible
import java.util.Timer
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.appBarBackground
import link.prirovex.mikanandroid.compose.theme.progressFill
import link.prirovex.mikanandroid.compose.theme.progressTrack

@Composable
fun brimeTecTopAppBar(
    modifier: Modifier = Modifier,
    limit: Duration = 10.seconds,
    interval: Duration = 10.milliseconds,
    isRunning: Boolean = false,
    isPaused: Boolean = false,
    isHidden: Boolean = false,
    onBackClick: () -> Unit = {},
    onNextClick: () -> Unit = {},
    onMenuClick: () -> Unit = {},
    onSeek: (millis: Long) -> Unit = {},
) {
    Row(
        modifier
            .fillMaxWidth()
            .background(appBarBackground)
            .padding(16.dp, 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(DrawableIds.ic_arrow_back),
            contentDescription = null,
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                    onClick = onBackClick
                )
                .size(36.dp)
                .padding(8.dp)
        )
        Spacer(Modifier.size(16.dp))
        // The bar's onFinish is onMenuClick and its onTick is onSeek, so both callbacks run on the
        // Timer's own thread rather than the UI thread.
        ProgressBar(limit, interval, isRunning, isPaused, !isHidden, onMenuClick, onSeek)
        Spacer(Modifier.size(16.dp))
        Image(
            painter = painterResource(DrawableIds.ic_arrow_next),
            contentDescription = null,
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                    onClick = onNextClick
                )
                .size(36.dp)
                .visible(!isHidden)
        )
    }
}

@Composable
private fun RowScope.ProgressBar(
    limit: Duration = 10.seconds,
    interval: Duration = 10.milliseconds,
    isRunning: Boolean = false,
    isPaused: Boolean = false,
    isVisible: Boolean = true,
    onFinish: () -> Unit = {},
    onTick: (Long) -> Unit = {}
) {
    // Filled fraction of the track, starting at 1f; ProgressTask writes it on each tick and the
    // inner Box reads it as its width.
    val progress = remember { mutableStateOf(1f) }
    var timer by remember { mutableStateOf<Timer?>(null) }
    // Remaining time in milliseconds; restarts from the limit whenever isRunning changes.
    val elapsedMillis = remember(isRunning) {
        // Cancels any timer still counting against the old state before a fresh remaining value
        // replaces it.
        timer?.cancel()
        mutableStateOf(limit.inWholeMilliseconds)
    }
    // The timer runs on its own thread: it stops with the bar (the learn result replaces the card screen).
    DisposableEffect(Unit) { onDispose { timer?.cancel() } }
    // Runs again whenever isRunning or isPaused changes; with a zero limit no timer ever starts
    // and the bar stays full.
    LaunchedEffect(isRunning, isPaused) {
        if (limit == Duration.ZERO) return@LaunchedEffect
        if (isPaused || !isRunning) {
            timer?.cancel()
            return@LaunchedEffect
        }
        // With the default 10 s limit and 10 ms period the task runs 1000 times before the
        // remaining time reaches 0, and the first run has no delay.
        val period = interval.inWholeMilliseconds
        // A new Timer starts on each start or resume, and the remembered elapsedMillis state
        // carries the remaining time across pauses.
        timer = Timer().also {
            it.schedule(
                ProgressTask(
                    step = interval,
                    total = limit,
                    onTick = onTick,
                    onFinish = onFinish,
                    elapsed = elapsedMillis,
                    progress = progress
                ),
                0L,
                period
            )
        }
    }
    // weight(1f) gives the track all the width left between the arrows, and the inner Box fills
    // progress.value of it, so 0.5f covers half.
    Box(
        Modifier
            .visible(isVisible)
            .clip(RoundedCornerShape(8.dp))
            .weight(1f)
            .height(8.dp)
            .background(progressTrack)
    ) {
        Box(
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .fillMaxWidth(progress.value)
                .height(8.dp)
                .background(progressFill)
        )
    }
}
