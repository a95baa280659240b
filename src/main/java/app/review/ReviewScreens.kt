/*
 * Draws two pieces of review-timing UI with Compose, using colours and fonts from AppTheme.
 * ReviewSection is a small rounded badge holding an icon and a bold label. IntervalRow is a
 * fixed-width pill that places that badge over its top edge and shows a lead-in label, a large
 * number and a suffix. Both read only their parameters and the theme, so they can be called in any
 * order.
 */
package app.review

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun ReviewSection(
    modifier: Modifier = Modifier
) {
    // Background and border use the same 24dp shape so the outline follows the fill exactly;
    // padding comes last in the chain, so it insets the content inside the 2dp border.
    Box(
        modifier = modifier
            .background(
                color = AppTheme.colors.surface,
                shape = RoundedCornerShape(
                    topStart = 24.dp,
                    topEnd = 24.dp,
                    bottomStart = 24.dp,
                    bottomEnd = 24.dp,
                ),
            )
            .border(
                width = 2.dp,
                color = AppTheme.colors.outline,
                shape = RoundedCornerShape(
                    topStart = 24.dp,
                    topEnd = 24.dp,
                    bottomStart = 24.dp,
                    bottomEnd = 24.dp,
                ),
            )
            .padding(
                start = 8.dp,
                top = 6.dp,
                end = 8.dp,
                bottom = 6.dp,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription makes the icon decorative, so screen readers only announce
            // the label text beside it.
            Icon(
                painter = painterResource(id = DrawableIds.reviewIcon),
                contentDescription = null,
                modifier = Modifier.width(16.dp),
                tint = AppTheme.colors.onSurface,
            )
            Spacer(modifier = Modifier.width(2.dp))
            Text(
                text = "復習",
                color = AppTheme.colors.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTheme.fontFamily,
                lineHeight = 20.sp,
                style = LocalTextStyle.current.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
            )
        }
    }
}

@Composable
fun IntervalRow(
    modifier: Modifier = Modifier,
    minutes: Int = 20,
    suffix: String = "分後",
) {
    // With a 108dp radius on a card whose height is well under 216dp, Compose clamps the corners,
    // so the ends become full semicircles and the card is a pill.
    Box(
        modifier = modifier
            .width(164.dp)
            .background(
                color = AppTheme.colors.surface,
                shape = RoundedCornerShape(
                    topStart = 108.dp,
                    topEnd = 108.dp,
                    bottomStart = 108.dp,
                    bottomEnd = 108.dp,
                ),
            ),
    ) {
        // Badge overlaps the top edge of the card
        ReviewSection(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = (-16).dp),
        )
        // The 22dp top padding keeps the text clear of the badge's lower half. The offset on the
        // badge moves only where it is drawn, not the Box's measured size, so the badge's upper
        // part sits outside the card's bounds.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 24.dp,
                    top = 22.dp,
                    end = 24.dp,
                    bottom = 20.dp,
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "学習から",
                color = AppTheme.colors.onBackground,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTheme.fontFamily,
                lineHeight = 20.sp,
                style = LocalTextStyle.current.copy(
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
            )
            Spacer(modifier = Modifier.width(2.dp))
            // The nested Row gives both texts the RowScope needed for alignByBaseline, so the 20sp
            // number and the 14sp suffix share a baseline instead of being centred.
            Row {
                Text(
                    text = when (minutes) {
                        20 -> minutes.toString()
                        else -> (minutes / 60).toString()
                    },
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.onBackground,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = AppTheme.numberFontFamily,
                )
                Text(
                    text = suffix,
                    modifier = Modifier.alignByBaseline(),
                    color = AppTheme.colors.onBackground,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppTheme.fontFamily,
                    style = LocalTextStyle.current.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    ),
                )
            }
        }
    }
}
