/*
 * Draws a centered detail card: a large count with its label laid over an icon, then a caption
 * below. drawDetails builds the card column and stacks drawSection on the image in a Box, raising
 * the count with an offset. drawSection balances its row so the number itself sits at the
 * horizontal center.
 */
package checkin

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.DrawableIds

// 回数とラベルを横に並べて描画
@Composable
private fun drawSection(modifier: Modifier = Modifier, count: Int = 0) {
    val fonts = AppFonts
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Shared by the number and the trailing label so both sit on one baseline, lining up the
        // bottoms of the 80 sp digits and the 48 sp label.
        val baselineModifier = Modifier.alignByBaseline()
        // Invisible copy of the trailing label with the same text, size, weight and font, so it
        // takes equal width and the centered row keeps the number in the middle.
        Text(
            text = stringResource(ResourceIds.countLabel),
            color = Color.Transparent,
            fontSize = 48.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.nunitoFontList,
        )
        Text(
            text = "$count",
            modifier = baselineModifier,
            color = fonts.colors.emphasisText,
            fontSize = 80.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.nunitoFontList,
        )
        // Only a height is set, so inside this Row it adds no horizontal space between the number
        // and the label.
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(ResourceIds.countLabel),
            modifier = baselineModifier,
            color = fonts.colors.emphasisText,
            fontSize = 48.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = fonts.nunitoFontList,
        )
    }
}

@Composable
fun drawDetails(
    modifier: Modifier = Modifier,
    count: Int = 0,
    iconResId: Int = DrawableIds.defaultImage,
    label: String = "",
) {
    val fonts = AppFonts
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(fonts.colors.background)
            .padding(top = 48.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            contentAlignment = Alignment.Center,
        ) {
            // offset moves only where the row is drawn, not where it is measured, so the Box keeps
            // its children's size while the count appears 68 dp higher.
            drawSection(modifier = Modifier.fillMaxWidth().offset(y = (-68).dp), count = count)
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(iconResId),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().size(120.dp),
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Caption under the icon, centered across the full width in the secondary text color.
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth(),
            color = fonts.colors.subText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )
    }
}
