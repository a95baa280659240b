/*
 * Renders a fixed 74 by 24 dp badge with text from string resources, colored with the theme's
 * badge colors. The caller's modifier comes first, so it can position the badge but cannot change
 * its size.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Small rounded badge with a themed background and bold centered text.
 */
@Composable
fun SectionHeader(modifier: Modifier = Modifier) {
    // Clipping to the 4dp rounded shape before the background keeps the badge color within the
    // rounded corners.
    Box(
        modifier = modifier
            .size(74.dp, 24.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(AppFonts.colors.badgeBackground),
        contentAlignment = Alignment.Center
    ) {
        // The text is centered by the Box's contentAlignment rather than by its own modifier, and
        // it uses the matching badge text color.
        Text(
            text = stringResource(R.string.section_header_text),
            modifier = Modifier,
            color = AppFonts.colors.badgeText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
