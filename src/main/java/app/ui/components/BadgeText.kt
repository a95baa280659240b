/*
 * Draws a small bold label on a rounded surface in the theme's primary color, with the text in the
 * on-primary color.
 */
package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun BadgeText(
    modifier: Modifier = Modifier,
    text: String = "\ufe0f",
) {
    // The caller's modifier is not applied to this Surface; it goes on the Text below, so any
    // padding or size it adds sits inside the colored background.
    Surface(
        shape = RoundedCornerShape(4.dp),
        color = AppTheme.colors.primary,
    ) {
        // One exact label gets a registered-trademark sign appended; any other text, even with
        // different casing, is shown as given.
        Text(
            text = if (text == "TOEIC") "TOEIC®" else text,
            modifier = modifier.padding(start = 10.dp, top = 4.dp, end = 10.dp, bottom = 4.dp),
            color = AppTheme.colors.onPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
