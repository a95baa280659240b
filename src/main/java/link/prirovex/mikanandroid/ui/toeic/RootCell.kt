/*
 * Draws a full-width tappable card with a bold title on the left and a small icon on the right,
 * framed by a rounded border. It keeps no state and does not decide what a tap does: each tap is
 * passed straight to onClickRootCell.
 */
package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.border
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.textColor
import link.prirovex.mikanandroid.DrawableIds

@Composable
fun RootCell(
    onClickRootCell: () -> Unit,
) {
  // The clickable modifier comes after the 20dp side padding, so the tap and ripple cover only the
  // inset area that the bordered row fills, not the side margins.
  Box(
      modifier = Modifier
          .fillMaxWidth()
          .padding(start = 20.dp, end = 20.dp)
          .clickable(
              interactionSource = MutableInteractionSource(),
              indication = ripple(),
              enabled = true,
              onClick = onClickRootCell,
          ),
      contentAlignment = Alignment.TopStart,
  ) {
    // The border is drawn on the row, so it wraps both the title and the icon box with 8dp rounded
    // corners.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, borderColor(), RoundedCornerShape(8.dp)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
      // The weights split the row width 9 to 1 between title and icon box; on a 320dp row the
      // title gets 288dp and the icon box 32dp.
      Text(
          modifier = Modifier
              .padding(16.dp)
              .weight(9f),
          text = stringResource(ResourceIds.rootCellTitle),
          color = textColor(),
          fontSize = 16.sp,
          fontWeight = FontWeight.Bold
      )

      // The 8dp and 16dp side padding sits inside the weighted width, so a 32dp box leaves 8dp
      // across for the image, at a fixed 20dp height.
      Box(
          modifier = Modifier
              .height(20.dp)
              .weight(1f)
              .align(Alignment.CenterVertically)
              .padding(start = 8.dp, end = 16.dp),
          contentAlignment = Alignment.TopStart,
      ) {
        // With a null content description, accessibility services skip the icon and rely on the
        // title text.
        Image(
            painter = painterResource(DrawableIds.rootCellIcon),
            contentDescription = null,
        )
      }
    }
  }
}
