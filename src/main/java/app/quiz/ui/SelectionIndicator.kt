/*
 * Renders a round selection marker at the given diameter: a primary-tinted icon when selected,
 * otherwise an empty outlined circle, so both states fill the same square.
 */
package app.quiz.ui

import resources.ColorResources
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
public fun SelectionIndicator(selected: Boolean, diameter: Dp): Unit {
  // Only the selected branch has a content description; the outlined circle has none.
  if (selected) {
    Icon(
      painter = painterResource(ColorResources.selectedIcon),
      contentDescription = "Selected",
      modifier = Modifier.size(diameter),
      tint = AppFonts.localTheme.primary,
    )
  } else {
    // Unselected state: an outlined circle inset by the stroke width
    val stroke = 2f
    // Padding comes before the border, so the 2dp ring is drawn inside a square shrunk by 2dp per
    // side; for example, a 24dp diameter gives a 20dp ring.
    Box(modifier = Modifier.size(diameter).padding(stroke.dp).border(stroke.dp,
        AppFonts.localTheme.outline, CircleShape))
  }
}
