/*
 * Draws a short bold text label on a rounded tag background, using the theme's tag colors and the
 * Nunito font unless a color is passed.
 */
package ui.four_choices.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * fontSize is a plain Int read as sp; with the default 14 and isCompact true, the text draws at
 * 12sp.
 */
@Composable
fun WordTextContent(
    modifier: Modifier = Modifier,
    text: String = "",
    color: Color = AppFonts.localTheme.tagText,
    fontSize: Int = 14,
    isCompact: Boolean = false,
) {
    // Vertical padding is zero, so the tag's height comes from the text line height: 20sp
    // normally, 16sp compact.
    Box(
        modifier = modifier
            .background(AppFonts.localTheme.tagBackground, RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 0.dp)
    ) {
        // Compact mode shrinks the text by 2sp
        Text(
            text = text,
            color = color,
            fontSize = if (isCompact) (fontSize - 2).sp else fontSize.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.nunitoFont,
            lineHeight = (if (isCompact) 16 else 20).sp,
        )
    }
}
