/*
 * Holds a reusable content lambda that shows the button label string resource as white 16sp text,
 * sized to its content.
 */
package app.r5result

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import androidx.compose.foundation.layout.wrapContentSize

object ExplanationComposables {
  /**
   * Typed as a RowScope extension so it fits a Button-style content slot directly.
   */
  val contentComposable: @Composable (RowScope.() -> Unit) = {
    Text(
      text = stringResource(id = ResourceIds.buttonLabel),
      modifier = Modifier.wrapContentSize(),
      color = Color.White,
      fontSize = 16.sp
    )
  }
}
