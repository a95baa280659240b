/*
 * Builds an app bar on Material's TopAppBar that shows a start-aligned title and a navigation
 * icon, with colours from AppBarColors. Only the icon reacts to taps, and it passes each tap to
 * onClick.
 */
package app.ui.bottombar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppBarColors

/**
 * onClick defaults to a no-op, so without a handler the icon still shows a ripple but nothing else
 * happens.
 */
@Composable
fun BottomAppBarIcon(onClick: () -> Unit = {}) {
  // padding comes before size and clickable on the icon, so the touch area is only the 24dp icon
  // and not its 16dp margin. bounded = false lets the ripple spread past that small box.
  TopAppBar(
    title = {
      Text(
        text = stringResource(id = R.string.top_bar_title_coordinate),
        color = AppBarColors.appBarText(),
        fontSize = 20.sp,
        fontWeight = FontWeight.W400,
        textAlign = TextAlign.Start
      )
    },
    navigationIcon = {
      Icon(
        modifier = Modifier
          .padding(16.dp)
          .size(24.dp)
          .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(bounded = false),
            onClick = onClick,
          ),
        painter = painterResource(id = R.drawable.ic_app_bar_navigation),
        contentDescription = null,
        tint = AppBarColors.appBarIconTint()
      )
    },
    backgroundColor = AppBarColors.appBarBackground()
  )
}
