package link.mikan.mikanandroid.compose.theme

import androidx.compose.runtime.Composable
import link.prirovex.mikanandroid.compose.theme.AppTheme as PrirovexAppTheme

/** The app theme under this package's name: the same object and content wrapper. */
typealias AppTheme = link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun AppTheme(content: @Composable () -> Unit) = PrirovexAppTheme(content = content)
