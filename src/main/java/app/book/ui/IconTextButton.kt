/*
 * Renders a full-width rounded button with a themed background, a tinted icon and a bold label,
 * with both the icon and the label taken from resources. The whole colored box is the touch
 * target, and taps reach onClick through debouncedClickable.
 */
package app.book.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import onboarding.ui.debouncedClickable
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

@Composable
fun IconTextButton(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // Padding comes before the background and click modifiers, so the 16dp side margins stay
    // uncolored and fall outside the touch area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(AppFonts.localTheme.buttonBackground, shape = RoundedCornerShape(8.dp))
            .debouncedClickable(onClick = onClick)
    ) {
        // This 12dp padding sits inside the colored area and sets the space between its edges and
        // the icon and label.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
        ) {
            // Because contentDescription is null, accessibility services skip the icon, and the
            // label alone describes the button.
            Image(
                painter = painterResource(id = DrawableIds.buttonIcon),
                contentDescription = null,
                colorFilter = ColorFilter.tint(AppFonts.localTheme.iconTint)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // The label is read through stringResource, so it follows the current locale, while
            // its color comes from the local theme like the background and the icon tint.
            Text(
                text = stringResource(id = ResourceIds.buttonLabel),
                fontSize = 16.sp,
                color = AppFonts.localTheme.buttonText,
                fontWeight = FontWeight.Bold,
            )

        }
    }
}
