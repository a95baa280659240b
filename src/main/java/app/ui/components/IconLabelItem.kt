/*
 * Draws a full-width, bordered, rounded row with label text on the left and a small tinted icon on
 * the right, and calls onClick when the row is tapped. The outer padding comes before border,
 * background and clickable in the chain, so the 16.dp margin sits outside both the visible card
 * and the tap area.
 */
package app.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun IconLabelItem(
    text: String = "",
    @DrawableRes iconRes: Int = -1,
    onClick: () -> Unit = {}
) {
    val theme = AppFonts.theme

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .border(2.dp, theme.border, RoundedCornerShape(8.dp))
            .background(theme.surface, RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick
            )
    ) {

        // The border does not inset content, so the 2.dp border is drawn inside this 16.dp gap
        // between the card's edge and the text and icon.
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all the width left of the 16.dp icon, so long text wraps
            // and the icon stays at the end.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = theme.textPrimary,
                fontSize = 14.sp
            )
            // The icon is decorative and has no content description, so the label text carries the
            // row's meaning for accessibility services.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = theme.textSecondary
            )
        }
    }
}
