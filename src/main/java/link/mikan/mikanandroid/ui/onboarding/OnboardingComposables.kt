/*
 * Supplies a snackbar renderer that takes SnackbarData and draws a Material Snackbar using the
 * theme's action color, with elevation set to zero.
 */
package link.mikan.mikanandroid.ui.onboarding

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

object OnboardingComposables {
    val content: @Composable ((SnackbarData) -> Unit) = { data ->
        Snackbar(
          snackbarData = data,
          actionColor = AppFonts.localTheme.actionColor,
          elevation = 0.dp
        )
    }
}
