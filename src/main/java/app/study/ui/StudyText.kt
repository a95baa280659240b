/*
 * Draws a full-width bold heading at 20 sp with 28 sp line height, coloured by the current theme's
 * headingText.
 */
package app.study.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * It takes no modifier, so callers cannot change its width or padding.
 */
@Composable
fun StudyText(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        color = AppFonts.getLocalTheme().headingText,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 28.sp,
    )
}
