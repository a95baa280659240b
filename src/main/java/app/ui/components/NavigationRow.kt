package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * A section's title row (held by no file; written from its caller, the skill report's list): the title, an arrow
 * when [showsArrow], and the whole row taps [onClick].
 */
@Composable
fun NavigationRow(text: String, showsArrow: Boolean = false, onClick: () -> Unit = {}) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text, modifier = Modifier.weight(1f), color = AppTheme.colors.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        if (showsArrow) Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null, tint = AppTheme.colors.text)
    }
}
