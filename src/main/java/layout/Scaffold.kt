package layout

import androidx.compose.runtime.Composable
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Written from its caller (the for-school book list, which imports it by this name and hands it the
 * screen's content): the app's theme around that content.
 */
@Composable
fun Scaffold(content: @Composable () -> Unit) {
    AppTheme(content = content)
}
