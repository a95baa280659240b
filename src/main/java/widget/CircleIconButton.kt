/*
 * Draws an icon button on a filled 40 dp circle. The icon comes from a drawable resource and is
 * tinted with the given color.
 */
package widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** A round icon button (written from ReviewScreen's count picker, its only caller). */
@Composable
fun CircleIconButton(@DrawableRes iconRes: Int, backgroundColor: Color, iconTint: Color, onClick: () -> Unit) {
    // Size is set before background in the modifier chain, so the circle fills the whole 40 dp
    // box.
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp).background(backgroundColor, CircleShape)) {
        Icon(painterResource(iconRes), contentDescription = null, tint = iconTint)
    }
}
