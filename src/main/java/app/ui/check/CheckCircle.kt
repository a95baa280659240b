package app.ui.check

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * A round check box of [size] in [color] with its check mark in [iconColor] (held by no file; written from its
 * caller, app/reading/PersonalizeSwitch); a tap calls [onClick].
 */
@Composable
fun CheckCircle(size: Dp, color: Color, iconColor: Color, onClick: () -> Unit) {
    Box(Modifier.size(size).background(color, CircleShape).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Icon(Icons.Filled.Check, contentDescription = null, tint = iconColor)
    }
}
