/*
 * Renders a tappable 64dp card for one goal period, showing the period's label and, when a date is
 * available, a formatted month-day expiry beneath it. Fixed periods compute their own date, while
 * FREE shows only the date the caller passes in. A tap goes to onFreeClick for FREE and to
 * onSelect(period) for every other period, so the parent decides what a free choice opens. When
 * highlighted, the border changes color and a badge overlaps the card's top-left corner.
 */
package app.ui.choice

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.ZonedDateTime
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import onboarding.model.GoalDatePeriod
import util.formatJapaneseMonthDay

/** 目標期間の選択カードを表示します。FREE のときは onFreeClick、それ以外は onSelect を呼びます。 */
@Composable
internal fun ExpiryNotice(
    modifier: Modifier = Modifier,
    period: GoalDatePeriod = GoalDatePeriod.ONE_MONTH_AFTER,
    highlighted: Boolean = false,
    expiryDate: ZonedDateTime? = null,
    onSelect: (GoalDatePeriod) -> Unit = { _ -> },
    onFreeClick: () -> Unit = {},
) {
    // For FREE, expiryText stays null until the caller supplies expiryDate. For any other period
    // it is derived from the period's own convertAfterZonedDateTime() on each composition, since
    // the result is not remembered.
    val expiryText =
        if (period == GoalDatePeriod.FREE) {
            expiryDate?.let { formatJapaneseMonthDay(it) }
        } else {
            formatJapaneseMonthDay(zonedDateTime = period.convertAfterZonedDateTime())
        }
    // Highlighting changes only the border color and the badge below, while the background stays
    // the same in both states.
    val borderColor =
        if (highlighted) {
            AppFonts.localTheme.alertBorder
        } else {
            AppFonts.localTheme.neutralBorder
        }

    // The outer box's 12dp top padding and unclipped layer leave room for the badge, which extends
    // past the card's top edge.
    Box(
        modifier = Modifier.graphicsLayer(clip = false).padding(top = 12.dp),
    ) {
        // The caller's modifier is applied to this inner card, not the outer box, so any size or
        // padding passed in affects the card and not the badge area.
        Box(
            modifier =
                modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .background(
                        color = AppFonts.localTheme.noticeBackground,
                        shape = RoundedCornerShape(8.dp),
                    )
                    .border(
                        width = 2.dp,
                        color = borderColor,
                        shape = RoundedCornerShape(8.dp),
                    )
                    .clickable(
                        indication = ripple(),
                        interactionSource = MutableInteractionSource(),
                    ) {
                        // FREE never reaches onSelect from this card, so a parent that only
                        // listens to onSelect sees no event when the free card is tapped.
                        if (period == GoalDatePeriod.FREE) {
                            onFreeClick()
                        } else {
                            onSelect(period)
                        }
                    },
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = period.label,
                    color = AppFonts.localTheme.textPrimary,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                // isNullOrEmpty drops both the spacer and the date line, so a FREE card with no
                // date shows its label alone, centered in the 64dp height.
                if (!expiryText.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.size(4.dp))
                    Text(
                        text = expiryText,
                        color = AppFonts.localTheme.textPrimary,
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        // The badge is drawn after the card so it sits on top. At 24dp shifted by -8dp, it hangs
        // 8dp past the top and left edges, and the 12dp top padding absorbs the vertical overhang.
        if (highlighted) {
            Image(
                painter = painterResource(DrawableIds.selectedBadge),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(24.dp)
                        .align(Alignment.TopStart)
                        .offset(x = (-8).dp, y = (-8).dp),
            )
        }
    }
}
