/*
 * Draws one settings entry that summarizes the current explanation mode: a small bold title, then
 * a rounded card holding a single tappable row with the mode's label and a trailing icon. Tapping
 * anywhere in the row only calls onClick, so the item never changes the mode itself and the caller
 * decides what the tap does.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Emits the title, spacer and card straight into the caller's layout with no wrapping container,
 * so they stack vertically only if the caller places this inside a Column.
 */
@Composable
internal fun ModeSettingItem(
  modifier: Modifier = Modifier,
  title: String = "",
  mode: ExplanationDisplayMode = ExplanationDisplayMode.ALL,
  onClick: () -> Unit = {}
) {
  Text(
    text = title,
    modifier = Modifier.fillMaxWidth(),
    color = AppFonts.localTheme.secondary,
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold
  )
  Spacer(modifier = Modifier.height(8.dp))
  Column(
    modifier = Modifier.fillMaxWidth()
      .background(AppFonts.localTheme.surface, RoundedCornerShape(8.dp)),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // clickable comes before padding, so the touch area covers the whole row, including the 16dp
    // insets on each side.
    Row(
      modifier = Modifier.fillMaxWidth()
        .clickable(onClick = onClick)
        .padding(start = 16.dp, end = 16.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The when has no else branch, so it must cover every ExplanationDisplayMode case, and
      // adding a new mode means adding its label here.
      val text = when (mode) {
        ExplanationDisplayMode.ALL -> stringResource(ResourceIds.auto_show_description_all)
        ExplanationDisplayMode.ONLY_MISTAKE -> stringResource(ResourceIds.auto_show_description_only_mistake)
        ExplanationDisplayMode.NOT_SHOW -> stringResource(ResourceIds.auto_show_description_not_show)
      }
      Text(
        text = text,
        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
        color = AppFonts.localTheme.primary,
        fontSize = 14.sp
      )
      Image(
        painter = painterResource(DrawableIds.modeItemIcon),
        contentDescription = null
      )
    }
  }
}
