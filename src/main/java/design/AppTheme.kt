package design

import androidx.compose.runtime.Composable
import link.prirovex.mikanandroid.compose.theme.AppTheme as PrirovexAppTheme

/** The app theme under this package's name. */
@Composable
fun AppTheme(content: @Composable () -> Unit) = PrirovexAppTheme(content = content)
