/*
 * Draws an on or off toggle image that stretches to the available width and reports each tap as
 * the opposite of the current state.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.util.safeClickable
import link.prirovex.mikanandroid.DrawableIds

@Composable
fun ToggleIcon(
    modifier: Modifier = Modifier,
    checked: Boolean = false,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // The image follows only checked. The caller must store the value sent to onCheckedChange and
    // pass it back, or the image will not flip.
    val icon = if (checked) {
        painterResource(id = DrawableIds.toggleOn)
    } else {
        painterResource(id = DrawableIds.toggleOff)
    }
    // For example, checked = false shows toggleOff, and a tap calls onCheckedChange(true). The
    // enabled flag is passed on to safeClickable.
    Image(
        painter = icon,
        contentDescription = null,
        modifier =
            modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
                .safeClickable(enabled = enabled, onClick = { onCheckedChange(!checked) }),
        contentScale = ContentScale.FillWidth,
    )
}
