/*
 * Draws the Material top bar at full width and a fixed 56dp height, flat on the theme's surface
 * colour; its close icon calls onClickClose.
 */
package component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme

/** Written from its caller (the subscribe purchase screen): a bar holding only a close button. */
@Composable
fun TopAppBar(onClickClose: () -> Unit) {
    // Qualified because this function shares the name; unqualified, TopAppBar would resolve to
    // this one-parameter function.
    androidx.compose.material.TopAppBar(
        modifier = Modifier.fillMaxWidth().height(56.dp),
        backgroundColor = AppTheme.colors.surface,
        elevation = 0.dp,
    ) {
        IconButton(onClick = onClickClose) {
            Icon(Icons.Filled.Close, contentDescription = "close")
        }
    }
}
