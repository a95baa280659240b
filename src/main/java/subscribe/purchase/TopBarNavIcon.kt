/*
 * Draws a full-width strip in the top bar colour holding one clickable image that runs the
 * caller's click handler.
 */
package subscribe.purchase

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.topBarBackground

@Composable
fun NavIconButton(image: Painter, navIconClick: () -> Unit) {
    // fillMaxWidth makes the background span the whole width even though the button sits at the
    // start.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(topBarBackground())
    ) {
        // Padding sits outside the button: 16.dp from the start edge, 12.dp above and below, and
        // none at the end.
        IconButton(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 0.dp, bottom = 12.dp),
            onClick = navIconClick,
        ) {
            Image(image, contentDescription = null)
        }
    }
}
