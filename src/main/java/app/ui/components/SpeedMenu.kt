/*
 * Shows a dropdown listing every playback speed and reports the chosen one to the caller. The
 * caller owns expanded, and a selection does not close the menu by itself.
 */
package app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.ui.audio.AudioSpeed

@Composable
fun showSpeedMenu(
    expanded: Boolean,
    onSelect: (AudioSpeed) -> Unit = {},
    onDismissRequest: () -> Unit = {}
) {
    // Filling the parent and then wrapping to BottomEnd places the menu's anchor at the parent's
    // bottom-right corner, inset 8dp from the end.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize(Alignment.BottomEnd)
            .padding(end = 8.dp)
    ) {
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { onDismissRequest() },
            modifier = Modifier.wrapContentWidth()
        ) {
            // Items follow AudioSpeed declaration order, and no entry is marked as the current
            // speed.
            for (speed in AudioSpeed.values()) {
                DropdownMenuItem(onClick = { onSelect.invoke(speed) }) {
                    Text(text = speed.text)
                }
            }
        }
    }

}
