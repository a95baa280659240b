/*
 * Renders a section header row with a bold title and, only when a count is supplied, the count
 * followed by 件 in an accent color after an 8dp gap.
 */
package app.preview

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.accentTextColor
import link.prirovex.mikanandroid.compose.theme.secondaryTextColor

@Composable
fun renderHeader(title: String, count: Int? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        // The title has no end padding; the spacing before the count comes from the Spacer
        // instead.
        Text(
            title,
            modifier = Modifier
                .wrapContentWidth()
                .padding(start = 8.dp, top = 8.dp, bottom = 8.dp),
            color = secondaryTextColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        // A null count hides both the spacer and the count text, while zero is still shown as
        // "0件".
        if (count != null) {
            Spacer(modifier = Modifier.size(8.dp))
            // For count 12 this shows "12件"; its 8dp vertical padding matches the title's top and
            // bottom padding, so both texts get the same vertical inset.
            Text(
                "${count}件",
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(vertical = 8.dp),
                color = accentTextColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
