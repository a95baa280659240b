/*
 * Draws a round 48 dp outlined button with a play arrow inside. The border and the icon share the
 * theme's actionButton colour, and the caller supplies the click handler and may extend the
 * modifier.
 */
package app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun ActionButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Content padding is zero so the icon centres in the small circle instead of being pushed
    // aside by the button's default padding.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.size(48.dp),
        shape = CircleShape,
        border = BorderStroke(3.dp, AppTheme.colors.actionButton),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = AppTheme.colors.actionButton),
        contentPadding = PaddingValues(0.dp)
    ) {
        // With a null content description, screen readers get no label from the icon itself.
        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = null
        )
    }
}
