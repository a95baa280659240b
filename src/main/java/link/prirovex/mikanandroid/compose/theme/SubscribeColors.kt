package link.prirovex.mikanandroid.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

// subscribe: the theme names the subscribe screen's composables read, in their call forms.

/** The theme's colours as the subscribe composables reach them: AppFonts.current. */
val AppFonts.current: AppColors
    @Composable @ReadOnlyComposable get() = getLocalTheme()

fun AppColors.discountBadgeText(): Color = discountBadgeText

fun AppColors.balloonBackground(): Color = balloonBackground

fun AppColors.balloonText(): Color = balloonText

/** The plan switch (Pro Plus / Pro) colours. */
object ColorPalettePrirovex {
    @Composable @ReadOnlyComposable
    fun switchBackground(): Color = AppTheme.colors.backgroundVariant3

    /** The selected side's gradient: Pro Plus (left) in the app's orange, Pro (right) in its link blue. */
    @Composable @ReadOnlyComposable
    fun primary(): List<Color> = listOf(AppTheme.colors.primary, AppTheme.colors.prirovexOrange)

    @Composable @ReadOnlyComposable
    fun secondary(): List<Color> = listOf(AppTheme.colors.secondary, AppTheme.colors.link)
}
