/*
 * Shows an integer progress as a percent badge at the bottom-left of the parent Box. The badge is
 * rounded only on its right corners, so it appears attached to the left edge.
 */
package app.book.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.compose.theme.AppTheme

/**
 * The value is not clamped: 42 shows "42%", while 150 or -5 print as they are.
 */
@Composable
fun BoxScope.TotalProgressView(progress: Int = 0) {

    // The 8 dp bottom padding lifts the badge off the Box's bottom edge.
    Surface(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(bottom = 8.dp),
        shape = RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp),
        color = AppTheme.colors.primary
    ) {
        // The 18 sp line height gives the 12 sp text extra vertical room inside the badge.
        Text(
            modifier = Modifier.padding(start = 4.dp, end = 4.dp),
            text = "$progress%",
            color = AppTheme.colors.onPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp
        )
    }
}
