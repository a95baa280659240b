/*
 * Draws a full-width, surface-colored strip with a tappable icon-and-label area on the left, a
 * count on the right and a divider along the bottom edge. The caller supplies the count, the
 * selected flag and the click handler, and no state is kept here. The selected flag changes only
 * the icon tint. Taps reach onClick only inside the inner row, not on the count text or the outer
 * padding.
 */
package app.bookdetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun selectionCard(
    modifier: Modifier = Modifier,
    count: Int = 0,
    selected: Boolean = false,
    onClick: () -> Unit = {},
) {
    // A Box is used so the divider can be aligned over the bottom edge instead of stacking below
    // the content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.localTheme.surface),
    ) {
        Row(
            modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Icon tint follows the selection state
            val color = if (selected) AppTheme.localTheme.primary else AppTheme.localTheme.onSurface
            // weight(1F) gives this row all the width left after the spacer and count, which
            // pushes the count to the right edge. Because padding comes before clickable, the 8dp
            // ring around the row is outside the clickable and rippling area.
            Row(
                modifier = Modifier
                    .weight(1F)
                    .padding(8.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = onClick,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With a null content description, the adjacent label text is the only readable
                // description of this area.
                Image(
                    painter = painterResource(id = DrawableIds.selectionIcon),
                    contentDescription = null,
                    modifier = Modifier.padding(4.dp),
                    colorFilter = ColorFilter.tint(color),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(id = ResourceIds.selectionLabel),
                    color = AppTheme.localTheme.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // count is passed as a format argument, so count 3 fills the resource's placeholder
            // with 3.
            Text(
                text = stringResource(id = ResourceIds.selectionCount, count),
                color = AppTheme.localTheme.secondary,
                fontSize = 14.sp
            )
        }
        // The divider overlays the row's 16dp bottom padding and adds no height to the card.
        Divider(
            modifier = Modifier.align(Alignment.BottomCenter),
            color = AppTheme.localTheme.onSurface,
            thickness = 1.dp,
        )
    }
}
