/*
 * Draws a pill-shaped discount badge with the caller's discount value followed by a fixed
 * localized label. Both texts are bold and take their colour from the theme, on a rounded, themed
 * background.
 */
package subscribe.purchase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.current
import link.prirovex.mikanandroid.compose.theme.discountBadgeBackground
import link.prirovex.mikanandroid.compose.theme.discountBadgeText

/**
 * 割引を示すバッジ
 *
 */
@Composable
fun DiscountBadge(
    discountText: String
) {
    // Clip comes before background so the fill takes the 20.dp rounded shape. Padding applied last
    // stays inside the coloured area, 8.dp per side and none vertically, so the badge height
    // follows the text.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(discountBadgeBackground())
            .padding(horizontal = 8.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Shown as passed in, so any formatting of the value is up to the caller. At 14.sp it is
        // larger than the label beside it.
        Text(
            text = discountText,
            color = AppFonts.current.discountBadgeText(),
            fontSize = 14.sp,
            fontWeight = FontWeight.W700,
            fontFamily = AppFonts.fontFamily,
            textAlign = TextAlign.Center
        )
        // Fixed 2.dp gap between the value and the label.
        Spacer(modifier = Modifier.width(2.dp))
        // Comes from string resources, so it follows the device locale.
        Text(
            text = stringResource(ResourceIds.discountLabel),
            color = AppFonts.current.discountBadgeText(),
            fontSize = 12.sp,
            fontWeight = FontWeight.W700,
            fontFamily = AppFonts.fontFamily,
            textAlign = TextAlign.Center
        )
    }
}
