/*
 * Holds reusable composable button contents that show a localized label from string resources.
 */
package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import link.prirovex.mikanandroid.ResourceIds

object ToeicComposables {
  /**
   * The RowScope receiver lets either lambda be passed as the content slot of a Material button.
   */
  val outlinedButtonLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(ResourceIds.outlinedButtonLabel))
  }
  val buttonLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(ResourceIds.buttonLabel))
  }
}
