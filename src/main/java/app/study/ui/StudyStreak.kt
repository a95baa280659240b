/*
 * Renders a study-streak summary row. On the left are a title and either the best-streak count or
 * a record label with an animated flame; on the right are the current day count and its unit. The
 * whole row passes taps to onClick without a ripple. The flame is a private composable that keeps
 * its own remembered offset and scale state. It replays a bounce whenever the active flag it
 * receives flips, but never on its first composition.
 */
package app.study.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material.Text
import android.view.animation.DecelerateInterpolator
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

// active が変わるたびに上へ跳ねながら拡大するフレアアイコン（初回表示時は再生しない）
@Composable
private fun StreakFire(padding: Dp = 16.dp, active: Boolean = false, maxScale: Float = 3.0f, durationMs: Int = 400) {
    // Vertical shift of the icon, written by the offset animation; negative values move it up.
    var offset by remember { mutableStateOf(0.dp) }
    var scale by remember { mutableStateOf(1.0f) }
    // Peak height of the bounce, a third of the icon size and upward, e.g. -16dp / 3 ≈ -5.33dp by
    // default. Since remember has no key, only the padding seen on first composition counts.
    var offsetPx by remember { mutableStateOf(-padding / 3.0f) }
    // Because this flag lives in remember, leaving and re-entering composition resets it, so the
    // first effect run after reappearing also stays still.
    var firstRun by remember { mutableStateOf(false) }
    // Keyed on active, so a flip either way restarts the effect and cancels an unfinished bounce.
    // The new run starts again from 0dp and 1.0, so an interrupted bounce snaps back.
    LaunchedEffect(key1 = active) {
        if (!firstRun) {
            firstRun = true
        } else {
            // Offset and scale run as sibling coroutines in parallel. Each rises over durationMs
            // and settles over another durationMs with deceleration, so one bounce takes 2 × 400 =
            // 800ms by default.
            val offsetJob = launch {
                animate(Dp.VectorConverter, 0.dp, offsetPx, animationSpec = tween(durationMs, 0)) { value, velocity -> offset = value }
                animate(Dp.VectorConverter, offsetPx, 0.dp, animationSpec = tween(durationMs, 0, easing = { DecelerateInterpolator().getInterpolation(it) })) { value, velocity -> offset = value }
            }
            val scaleJob = launch {
                animate(Float.VectorConverter, 1.0f, maxScale, animationSpec = tween(durationMs, 0)) { value, velocity -> scale = value }
                animate(Float.VectorConverter, maxScale, 1.0f, animationSpec = tween(durationMs, 0, easing = { DecelerateInterpolator().getInterpolation(it) })) { value, velocity -> scale = value }
            }
            // Keeps the effect running until both halves have finished.
            joinAll(offsetJob, scaleJob)
        }
    }
    Box(modifier = Modifier.scale(scale).offset(0.dp, offset)) {
        // The padding argument sets the icon's square size; the image has no content description.
        Image(painterResource(DrawableIds.streakFire), null, modifier = Modifier.size(padding))
    }
}

/**
 * 現在の連続日数と最長記録を表示し、タップで [onClick] を呼ぶ。
 *
 * @param currentDays    現在の連続日数
 * @param bestDays       最長記録日数（0以下なら非表示）
 * @param isRecord       true なら最長記録の代わりに記録ラベルとフレアを表示
 * @param isActive       値が変わるとフレアをアニメーションさせる
 * @param onClick        タップ時の処理
 */
@Composable
fun StudyStreakSummary(
    currentDays: Int,
    bestDays: Int,
    isRecord: Boolean = false,
    isActive: Boolean = false,
    onClick: () -> Unit = {},
) {
    val t = AppFonts.colors

    // indication = null removes the press ripple; the interaction source is remembered so it
    // survives recomposition.
    Row(
        modifier = Modifier
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the column take whatever width the day count and unit leave.
        Column(modifier = Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.Center) {
            Text(
                stringResource(ResourceIds.streakTitle),
                color = t.titleText, fontSize = 16.sp, fontWeight = FontWeight.Bold, lineHeight = 24.sp
            )

            // 最長記録
            if (bestDays > 0) {
                // Nothing about the best streak shows when bestDays is zero or negative, even if
                // isRecord is true.
                Spacer(Modifier.height(2.dp))
                // The flame composes only in this branch, so toggling isRecord off and on resets
                // its first-run guard.
                if (isRecord) Row {
                    Text(
                        stringResource(ResourceIds.recordLabel),
                        color = t.primaryText, fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 16.sp
                    )
                    Spacer(Modifier.width(2.dp))
                    StreakFire(active = isActive)
                } else {
                    Text(
                        stringResource(ResourceIds.bestStreakFormat, bestDays),
                        color = t.secondaryText, fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 16.sp
                    )
                }
            }
        }
        // 現在の連続日数
        Text(
            currentDays.toString(),
            modifier = Modifier.alignByBaseline(), color = t.primaryText, fontSize = 48.sp, fontWeight = FontWeight.Bold, lineHeight = 48.sp
        )
        Spacer(Modifier.width(4.dp))
        // Both texts align by baseline so the 48sp digits and 20sp unit share one line, while the
        // left column stays vertically centered.
        Text(
            stringResource(ResourceIds.streakUnit),
            modifier = Modifier.alignByBaseline(), color = t.primaryText, fontSize = 20.sp, fontWeight = FontWeight.Bold, lineHeight = 28.sp,
        )
    }
}
