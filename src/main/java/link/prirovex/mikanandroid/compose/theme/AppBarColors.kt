package link.prirovex.mikanandroid.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

/** The app bar colors of the current AppTheme, under the name the bar composables call. */
object AppBarColors {
    @Composable @ReadOnlyComposable fun appBarBackground(): Color = AppTheme.colors.surface
    @Composable @ReadOnlyComposable fun appBarText(): Color = AppTheme.colors.textPrimary
    @Composable @ReadOnlyComposable fun appBarIconTint(): Color = AppTheme.colors.icon
}
