package app.reading

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme

// Written from their callers (personalize/home/PersonalizeHomeScreen, ListRow's ActionCard, ComponentsKt's
// SettingsItem): the TOEIC home's speech bubble, the header's label and a settings row's forward control.

/** The mascot's speech bubble on the TOEIC home. */
@Composable
fun BubbleMessage(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background, RoundedCornerShape(12.dp))
            .padding(12.dp),
        color = AppTheme.colors.textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
    )
}

/** The speech bubble that takes taps. */
@Composable
fun ClickableBubbleMessage(text: String, onClick: () -> Unit) =
    BubbleMessage(text = text, modifier = Modifier.clickable(onClick = onClick))

/** The header's label before the goal score. */
@Composable
fun HeaderLabel(text: String) {
    Text(text = text, color = AppTheme.colors.textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

/** A settings row's forward control. */
@Composable
fun Content(modifier: Modifier = Modifier, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(Icons.Filled.ArrowForward, contentDescription = null, tint = AppTheme.colors.icon)
    }
}
