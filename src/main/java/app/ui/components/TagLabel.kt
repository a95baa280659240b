/*
 * Draws a small text chip: a fixed-height rounded box whose width follows its text.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme

/** A one-line tag chip, 24dp high, on the tag background. */
@Composable
fun TagLabel(text: String) {
    // Only the height is fixed, so the box's width wraps the padded text.
    Box(
        Modifier.height(24.dp).background(AppTheme.colors.tagBackground, RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // The 8dp horizontal padding sits inside the background, giving the label room from the
        // rounded edges.
        Text(text, Modifier.padding(horizontal = 8.dp), color = AppTheme.colors.tagText, fontSize = 12.sp)
    }
}
