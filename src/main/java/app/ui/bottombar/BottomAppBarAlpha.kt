/*
 * Draws a bar with an icon and a title string that fades between fully opaque and fully
 * transparent as visible changes. Taps anywhere on the bar go to onClick. Its colours come from
 * AppBarColors.
 */
package app.ui.bottombar

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppBarColors

/**
 * duration is handed to tween as milliseconds, so the default 1000 makes a full fade from 0 to 1
 * or back take one second.
 */
@Composable
fun BottomAppBarAlpha(
  onClick: () -> Unit = {},
  visible: Boolean = true,
  duration: Int = 1000
) {
  // Fades the whole bar in or out whenever visible changes
  val alpha by animateFloatAsState(
    targetValue = if (visible) 1F else 0F, animationSpec = tween(duration), label = "bottomAppBarAlpha"
  )
  // alpha sits ahead of clickable in the modifier chain, so the ripple drawn by clickable is faded
  // along with the bar's content.
  BottomAppBar(
    modifier = Modifier
      .alpha(alpha)
      .clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = ripple(),
        onClick = onClick,
      ),
    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
    backgroundColor = AppBarColors.appBarBackground()
  ) {
    // With contentDescription null, accessibility services skip the icon and announce only the
    // title text.
    Image(
      modifier = Modifier
        .size(24.dp),
      painter = painterResource(id = R.drawable.ic_bottom_app_bar),
      contentDescription = null
    )
    // Leaves a fixed 8dp gap between the 24dp icon and the title.
    Spacer(modifier = Modifier.size(8.dp))
    Text(
      text = stringResource(id = R.string.time_zone_selection_dialog_title),
      color = AppBarColors.appBarText(),
      fontSize = 20.sp,
      fontWeight = FontWeight.W700
    )
  }
}
