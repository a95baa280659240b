/*
 * Shows a full-width row with a bold title string and, after an 8dp gap, the given count inserted
 * into a formatted string resource in a secondary color.
 */
package app.preview

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.primaryTextColor
import link.prirovex.mikanandroid.compose.theme.secondaryTextColor

@Composable
fun renderCount(count: Int) {
    // Bottom padding is zero, so the row sits directly against whatever is placed below it, while
    // the other sides keep a 16dp inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 0.dp,
            ),
    ) {
        Text(
            stringResource(ResourceIds.countTitle),
            color = primaryTextColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.size(8.dp))
        // The count is passed as the format argument of ResourceIds.countFormat, so with count 3
        // that resource's placeholder receives 3.
        Text(
            stringResource(
                ResourceIds.countFormat,
                count,
            ),
            color = secondaryTextColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}
