package app.reading

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme

// Held by no file; written from their callers (the personalize home and its header card).

/** The header card's label. */
@Composable
fun HeaderLabel(text: String) {
    Text(text, color = AppTheme.colors.text, fontSize = 12.sp, fontWeight = FontWeight.W700)
}

/** The mascot's speech bubble. */
@Composable
fun BubbleMessage(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier = modifier.fillMaxWidth().background(AppTheme.colors.background, RoundedCornerShape(12.dp)).padding(12.dp),
        color = AppTheme.colors.text,
        fontSize = 14.sp,
    )
}

/** The speech bubble as a button. */
@Composable
fun ClickableBubbleMessage(text: String, onClick: () -> Unit) {
    BubbleMessage(text, Modifier.clickable(onClick = onClick))
}
