/*
 * Renders one clickable row that pairs a small tinted icon with a bold label and passes taps to
 * the caller's callback. The icon and the label share the theme's action content color, so they
 * read as a single control.
 */
package app.reading

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import resources.IconResources2

/**
 * Both arguments have defaults, so with no onClick the row still shows a ripple when tapped but
 * does nothing.
 */
@Composable
fun Content(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = ripple(), onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, so the label text is what describes the row.
        Icon(painterResource(IconResources2.group_outlined), contentDescription = null, modifier = Modifier.size(16.dp), tint = AppFonts.localTheme.actionContent)
        Spacer(Modifier.size(4.dp))
        Text(
            stringResource(ResourceIds.more),
            color = AppFonts.localTheme.actionContent,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp,
        )
    }
}
