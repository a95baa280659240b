/*
 * Draws a full-width card holding one centered, bold line of text from string resources and passes
 * taps to the caller's onClick. The lambda defaults to doing nothing, so a card placed without a
 * handler still shows a ripple when tapped but does nothing else. Colors are read from
 * AppFonts.colors on each composition.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * "Tap to read more" card component
 * 
 * Features:
 * - Bordered, rounded card with themed background
 * - onClick callback support
 * - Ripple indication on click
 * - Consistent padding and spacing
 */
@Composable
fun ClickableCard(
    onClick: () -> Unit = {}
) {
    // Modifier order sets the layout. The first 16dp padding is a margin outside the 2dp border,
    // and the border and background share the 8dp rounded shape. Clickable comes after them, so
    // the tap area begins at the border. The last 16dp padding insets the text but stays inside
    // the tappable area. The remembered interaction source is kept across recompositions.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .border(2.dp, AppFonts.colors.outline, RoundedCornerShape(8.dp))
            .background(AppFonts.colors.background, RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick
            )
            .padding(16.dp)
    ) {
        // fillMaxWidth lets TextAlign.Center center the text across the card's whole inner width
        // instead of within the text's own width.
        Text(
            text = stringResource(R.string.tap_to_read_more_text),
            modifier = Modifier.fillMaxWidth(),
            color = AppFonts.colors.titleText,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
