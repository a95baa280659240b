/*
 * Wraps screen content in the app's palette: AppTheme chooses light or dark AppColors, provides
 * them through the composition local and also hands their Material colors to MaterialTheme. The
 * AppTheme object gives screens shorthand access to that palette, the fonts and themed control
 * colors by delegating to AppFonts. Because isDarkTheme returns false, the light palette is used
 * unless a caller passes colors.
 */
package link.prirovex.mikanandroid.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import link.mikan.mikanandroid.compose.theme.LocalAppColors
import link.mikan.mikanandroid.compose.theme.darkAppColors
import link.mikan.mikanandroid.compose.theme.lightAppColors

/**
 * Dark colors need both isDarkTheme() and the system dark setting; with isDarkTheme() returning
 * false, a device in dark mode still gets lightAppColors().
 */
@Composable
fun AppTheme(
    appColors: AppColors =
        if (isDarkTheme() && isSystemInDarkTheme()) {
            darkAppColors()
        } else {
            lightAppColors()
        },
    content: @Composable () -> Unit,
) {
    // The palette is provided outside MaterialTheme so that the content sees the same AppColors
    // through getLocalTheme as MaterialTheme receives through appColors.extra.
    CompositionLocalProvider(ThemeStateInstance provides appColors) {
        MaterialTheme(colors = appColors.extra, content = content)
    }
}

/** The local that AppTheme provides its colors through (kept in ThemeState.kt). */
internal val ThemeStateInstance = LocalAppColors

/** What screens read inside AppTheme content: the provided colors, the fonts and themed control colors. */
object AppTheme {
    /**
     * colors, localTheme and current all return the palette from the enclosing AppTheme.
     */
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = AppFonts.getLocalTheme()
    val localTheme: AppColors
        @Composable @ReadOnlyComposable get() = AppFonts.getLocalTheme()
    val current: AppColors
        @Composable @ReadOnlyComposable get() = AppFonts.getLocalTheme()
    /**
     * numberFontFamily and nunitoFont are Nunito; fontFamily and defaultFontFamily are Noto Sans
     * JP.
     */
    val nunitoFont: FontFamily get() = AppFonts.getNunitoFontList()
    val numberFontFamily: FontFamily get() = AppFonts.getNunitoFontList()
    val fontFamily: FontFamily get() = AppFonts.getNotoSansJpFontList()
    val defaultFontFamily: FontFamily get() = AppFonts.getNotoSansJpFontList()
    val buttonColors @Composable get() = AppFonts.getTypography()
    val switchColors @Composable get() = AppFonts.getTextStyle()
    /** The height of the tile-shaped list-item buttons. */
    val deviceSize: Dp get() = 64.dp
    /**
     * Only the content color is themed, to the palette's primary; the other text-button colors
     * stay at their defaults.
     */
    val textButtonColors @Composable get() = ButtonDefaults.textButtonColors(contentColor = colors.primary)
}

// ダークテーマは常に無効
@Composable
fun isDarkTheme(): Boolean = false
