/*
 * Renders a rounded card with an accent-tinted icon, a bold title and a description on the left,
 * and a small circular button on the right that forwards taps to onClick. The caller's modifier
 * goes only on the outer Box, so the caller sets size and placement while the inner paddings and
 * spacers fix the layout. The selected flag changes only the description's font size. Colours come
 * from AppFonts.theme on each composition.
 */
package app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.ColorResources
import resources.IconResources2

@Composable
fun DetailSection(
    modifier: Modifier = Modifier,
    selected: Boolean = true,
    onClick: () -> Unit = {},
){
    val theme = AppFonts.theme

    Box(
        modifier = modifier
            .background(theme.sectionBackground, RoundedCornerShape(8.dp))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // weight(1f) gives the text column all the width left after the 20.dp button and its
            // two 2.dp spacers, so long descriptions wrap instead of pushing the button out of the
            // row.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        painter = painterResource(ColorResources.titleIcon),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = theme.accent
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    Text(
                        text = stringResource(IconResources2.title),
                        color = theme.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 16.sp
                    )
                }
                Spacer(modifier = Modifier.size(8.dp))
                // Selected text uses 14.sp and unselected text uses 12.sp. Line height stays 20.sp
                // in both cases, so unselected text gets more space between lines.
                Text(
                    text = stringResource(IconResources2.description),
                    color = theme.textSecondary,
                    fontSize = if (selected) 14.sp else 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 20.sp
                )
            }
            Spacer(modifier = Modifier.size(2.dp))
            // Only this 20.dp circle is clickable, not the whole card. Remembering the interaction
            // source keeps one instance across recompositions, so the ripple state is not reset.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .background(theme.surface, CircleShape)
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = onClick
                    )
            ) {
                // The 8.dp image is centred in the 20.dp circle, leaving 6.dp on each side. With a
                // null contentDescription, accessibility services announce no label for the
                // button.
                Image(
                    painter = painterResource(ColorResources.actionIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(8.dp)
                        .align(Alignment.Center),
                    colorFilter = ColorFilter.tint(theme.onSurface)
                )
            }
            // With the spacer before the button, this leaves 2.dp on each side of the circle,
            // inside the row's 16.dp padding.
            Spacer(modifier = Modifier.size(2.dp))
        }
    }
}
