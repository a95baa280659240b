/*
 * Holds two prebuilt composable lambdas as object fields, so callers pass the same instances on
 * every use.
 */
package app.quiz.ui

import resources.ColorResources
import resources.IconResources2
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

public object ReviewComposableSingletons {
  /**
   * Fixed 24dp icon tinted with the theme's onSurface colour, with its painter and description
   * taken from resource IDs.
   */
  public val buttonLambda: @Composable () -> Unit = @Composable {
    Icon(
      modifier = Modifier.size(24.dp),
      painter = painterResource(ColorResources.buttonIcon),
      contentDescription = stringResource(IconResources2.buttonIconDescription),
      tint = AppFonts.localTheme.onSurface,
    )
  }


  /**
   * Only forwards to drawActionBar, passing no arguments.
   */
  public val placeholderLambda: @Composable () -> Unit = @Composable {
    drawActionBar()
  }
}
