package link.prirovex.mikanandroid.compose.theme

import androidx.compose.runtime.Composable

// Other names the screens give the app theme object (`X.colors.name`, `X.current.name`).
typealias PrirovexTheme = AppTheme
typealias DefaultTheme = AppTheme
typealias AppThemeTokens = AppTheme
typealias AppThemeValues = AppTheme
typealias LocalTheme = AppTheme
typealias OverlayTheme = AppTheme
typealias Theme = AppTheme
typealias ThemeRegistry = AppTheme

/** The light palette under the name screens pass to ProvideAppTheme. */
val LightColorPalette: AppColors get() = AppColors.Light

/** AppTheme with the given colors, under the names some screens call it by. */
@Composable
fun ProvideAppTheme(colors: AppColors, content: @Composable () -> Unit) = AppTheme(colors, content)

@Composable
fun AppThemeProvider(colors: AppColors, content: @Composable () -> Unit) = AppTheme(colors, content)
