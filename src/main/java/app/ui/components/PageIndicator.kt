/*
 * Draws a page number on a circular badge: a 52dp themed circle centred in the layout, a tinted
 * 32dp icon centred on that circle, and the number text aligned to the icon's right edge.
 * ConstraintLayout references tie each child to the one before it.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun PageIndicator(modifier: Modifier = Modifier, page: Int = 0) {
  ConstraintLayout(modifier = modifier) {
    // The icon is constrained to box and the label to icon, so changing either reference moves
    // everything that follows it.
    val (box, icon, label) = createRefs()

    Box(
      modifier = Modifier
        .size(52.dp)
        .background(AppFonts.localTheme.background, CircleShape)
        .constrainAs(box) {
          start.linkTo(parent.start)
          end.linkTo(parent.end)
          top.linkTo(parent.top)
          bottom.linkTo(parent.bottom)
        }
    )
    Image(
      painter = painterResource(id = R.drawable.ic_page_indicator),
      contentDescription = null,
      modifier = Modifier
        .size(32.dp)
        .constrainAs(icon) {
          start.linkTo(box.start)
          end.linkTo(box.end)
          top.linkTo(box.top)
          bottom.linkTo(box.bottom)
        },
      colorFilter = ColorFilter.tint(AppFonts.localTheme.iconColor),
    )
    Text(
      text = page.toString(),
      modifier = Modifier.constrainAs(label) {
        // With no start constraint, the label's right edge meets the icon's right edge and it is
        // centred vertically on the icon, so the text overlaps the icon instead of sitting beside
        // it.
        end.linkTo(icon.end)
        top.linkTo(icon.top)
        bottom.linkTo(icon.bottom)
      },
      color = AppFonts.localTheme.textColor,
      fontSize = 14.sp,
      fontWeight = FontWeight.Bold,
    )
  }
}
