/*
 * Draws a full-width, white row with 4dp rounded corners: a leading icon and label on the left and
 * a trailing icon on the right, and any tap on the row runs the caller's onClick. The text and
 * images come from fixed resources, so only the outer modifier and the click action change from
 * one caller to another.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.BorderColor
import link.prirovex.mikanandroid.compose.theme.TextColor

@Composable
fun ClickableItem(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Clip sits after the border and before background and clickable, so the white fill and the
    // press indication stay inside the same 4dp rounded corners that the border draws.
    val rowModifier =
        modifier.fillMaxWidth()
            .border(1.dp, BorderColor, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(4.dp))
            .background(Color.White)
            .clickable(
                onClick = onClick,
            )

    // SpaceBetween pushes the icon-and-label group to the start and the trailing icon to the end,
    // whatever width the caller's modifier gives.
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(start = 16.dp)
        ) {
            Image(
                painter = painterResource(R.drawable.clickable_item_icon),
                contentDescription = null,
            )
            // The 16dp top and bottom padding on the label sets the row's height, and both rows
            // center their images against it.
            Text(
                text = stringResource(R.string.clickable_item_label),
                modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                color = TextColor,
                fontSize = 14.sp,
            )
        }
        Image(
            painter = painterResource(R.drawable.clickable_item_trailing_icon),
            contentDescription = null,
            modifier = Modifier.padding(end = 16.dp),
        )
    }
}
