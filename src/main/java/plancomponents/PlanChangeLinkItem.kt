/*
 * Shows one full-width text row in the theme's primary text colour that runs the given onClick
 * when tapped.
 */
package plancomponents

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme

/** Written from its caller (the plan change screen): one tappable text link row. */
@Composable
fun PlanChangeLinkItem(text: String, onClick: () -> Unit) {
    // clickable comes before padding, so the 8 dp above and below the text also respond to taps.
    Text(
        text = text,
        color = AppTheme.colors.textPrimary,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
    )
}
