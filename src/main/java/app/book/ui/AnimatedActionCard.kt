/*
 * Draws a list item with a pulsing highlight behind it. One infinite transition drives three
 * values that stretch a rounded 56dp backdrop wider and taller while fading it out, and the item
 * content is drawn over that backdrop. All three animations share a 1500ms tween with Restart, so
 * they stay in step. Each cycle ends at 1.05 times the width, 1.4 times the height and zero alpha,
 * then snaps back to full size and full highlight color.
 */
package app.book.ui

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.button.ListItemContent
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun AnimatedActionCard(
    modifier: Modifier = Modifier,
    title: String = "",
    subtitle: String = "",
    list: List<TextUnit> = listOf(16.sp, 12.sp, 8.sp),
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
  // The three animated values all come from this transition, so they share one clock and keep
  // running for as long as this composable stays in composition.
  val infiniteTransition = rememberInfiniteTransition(label = "")
  // 横方向のスケールアニメーション
  val scale = infiniteTransition.animateFloat(
    initialValue = 1.0f,
    targetValue = 1.05f,
    animationSpec = infiniteRepeatable(
      animation = tween(durationMillis = 1500),
      repeatMode = RepeatMode.Restart
    ),
    label = ""
  )
  // 縦方向のスケールアニメーション
  val innerScale = infiniteTransition.animateFloat(
    initialValue = 1.0f,
    targetValue = 1.4f,
    animationSpec = infiniteRepeatable(
      animation = tween(durationMillis = 1500),
      repeatMode = RepeatMode.Restart
    ),
    label = ""
  )

  // 色の変化アニメーション
  val color = infiniteTransition.animateColor(
    initialValue = AppFonts.localTheme.highlight,
    targetValue = AppFonts.localTheme.highlight.copy(alpha = 0f),
    animationSpec = infiniteRepeatable(
      animation = tween(durationMillis = 1500),
      repeatMode = RepeatMode.Restart
    ),
    label = ""
  )

  // The 16dp padding applies to both children, so the backdrop and the item start from the same
  // bounds before the backdrop is scaled.
  Box(
    modifier = modifier
      .fillMaxWidth()
      .padding(16.dp)
  ) {
    // 項目の背後で広がりながら消えていく枠
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .height(56.dp)
        .scale(scale.value, innerScale.value)
        .background(color.value, shape = RoundedCornerShape(8.dp))
    )
    // Box draws this child after the backdrop, so it appears on top. Because the scale modifier
    // changes only drawing and not layout, the growing backdrop never moves this content.
    Box(modifier = Modifier) {
      // The title, subtitle, enabled flag and click handler are passed through unchanged, and list
      // is forwarded as dpList.
      ListItemContent(
        modifier = Modifier.fillMaxWidth(),
        title = title,
        description = subtitle,
        dpList = list,
        enabled = enabled,
        onClick = onClick
      )
    }
  }
}
