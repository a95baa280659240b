package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Short rounded bar, 32dp wide and 4dp thick, drawn in the theme's divider color.
 */
@Composable
fun LoadingIndicator() {
    // The bar is 32dp wide and 4dp thick; a 100dp corner radius exceeds half the height, which
    // fully rounds the ends into a pill.
    Divider(
        modifier = Modifier
            .width(32.dp)
            .background(AppFonts.colors.divider, RoundedCornerShape(100.dp)),
        thickness = 4.dp
    )
}
