package link.prirovex.mikanandroid.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * The default colors are always light, because isDarkTheme returns false. Dark colors appear only
 * when a caller passes them in.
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
    // The colors are provided before MaterialTheme is built, so getLocalTheme and the Material
    // colors both see the same palette inside content.
    CompositionLocalProvider(ThemeStateInstance provides appColors) {
        MaterialTheme(colors = appColors.extra, content = content)
    }
}

// ダークテーマは常に無効
@Composable
fun isDarkTheme(): Boolean = false
