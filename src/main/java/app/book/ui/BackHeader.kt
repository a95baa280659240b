/*
 * Draws a full-width 56dp header bar in the theme's background colour, with a tinted back icon at
 * the start edge and a bold 16sp title. Both children share one Box, so the title is centred
 * across the whole bar, not in the space after the icon. Only the icon responds to taps, through
 * onClickBackButton.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * Written from its caller (the reset-progress sheet): a header bar with a back icon at the start
 * and a centred title, drawn over the sheet's scrolling content.
 */
@Composable
fun restorePrirovexConvexButton(
    text: String,
    iconResId: Int,
    onClickBackButton: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth().height(56.dp).background(AppTheme.colors.background),
    ) {
        // Modifier order matters: the 12dp start inset lies outside the tap area, the whole 32dp
        // square is tappable, and the final 4dp padding shrinks the drawn icon to 24dp inside it.
        Image(
            painter = painterResource(id = iconResId),
            contentDescription = "back",
            colorFilter = ColorFilter.tint(AppTheme.colors.onBackground),
            modifier = Modifier.align(Alignment.CenterStart).padding(start = 12.dp).size(32.dp)
                .clickable(onClick = onClickBackButton).padding(4.dp),
        )
        Text(
            text = text,
            color = AppTheme.colors.onBackground,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.align(Alignment.Center),
        )
    }
}
