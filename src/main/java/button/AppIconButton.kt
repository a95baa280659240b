package button

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.ui.button.ButtonSize

/** An icon that acts as a button (the result word list's pronunciation button). */
@Composable
fun AppIconButton(size: ButtonSize, onClick: () -> Unit, iconResId: Int, tint: Color, modifier: Modifier = Modifier) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(painterResource(iconResId), contentDescription = null, tint = tint)
    }
}
