/*
 * Draws a fixed 74 by 24 dp label with 4 dp rounded corners, filled with the theme's section title
 * background. It centres the section_title string inside, in bold 12 sp text and the theme's title
 * text colour.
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
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun SectionTitle(modifier: Modifier = Modifier) {
    // Clipping comes before the background so the fill stays inside the rounded corners. In the
    // reverse order, the fill would be painted as a square rectangle.
    Box(
        modifier = modifier
            .size(74.dp, 24.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(AppTheme.colors.sectionTitleBackground),
        contentAlignment = Alignment.Center
    ) {
        // The box has a fixed size and does not grow, so a longer string has to fit within 74 by
        // 24 dp.
        Text(
            text = stringResource(R.string.section_title),
            color = AppTheme.colors.sectionTitleText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
