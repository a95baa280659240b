package link.prirovex.mikanandroid.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

// subscribe: the theme names the subscribe screen's composables read, each on the app's colours.

/** The theme's colours as the subscribe composables reach them: AppFonts.current. */
val AppFonts.current: AppColors
    @Composable @ReadOnlyComposable get() = getLocalTheme()

/** The app's text font, as AppFonts.fontFamily. */
val AppFonts.fontFamily: FontFamily get() = AppTheme.fontFamily

fun AppColors.discountBadgeText(): Color = onPrimary

fun AppColors.balloonBackground(): Color = backgroundVariant3

fun AppColors.balloonText(): Color = textPrimary

@Composable @ReadOnlyComposable
fun discountBadgeBackground(): Color = AppTheme.colors.badgeBackground

@Composable @ReadOnlyComposable
fun topBarBackground(): Color = AppTheme.colors.headerBackground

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

/** The upgrade caution box: its background and its text. */
val BASE: Color = Color(0xFFF5F5F5)
val FONT_BASIC: Color = Color(0xFF333333)
