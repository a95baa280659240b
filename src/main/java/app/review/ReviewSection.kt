/*
 * Draws a bordered review card with a header showing the summed item count, then rows that each
 * pair a time label with a count. The list stays collapsed to three rows until a fade-covered
 * arrow is tapped. renderExpandableSection owns the only state, the remembered expanded flag, and
 * passes it to renderStudyList, which decides how many rows to emit. Each item is a Pair: its
 * first value drives the time label and highlight through formatRemainingTime, and its second is
 * the count shown. Header and rows share the same 1 : 0.2 weight split and baseline-aligned
 * number-plus-suffix layout, so the count columns line up.
 */
package app.review

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.DefaultTheme

/**
 * Emits the first three items always and the rest only when showAll is true; animateContentSize
 * turns that change into a 300 ms linear height animation. A row is highlighted when its first
 * value is 60 or less.
 */
@Composable
private fun renderStudyList(
    thresholdMinutes: Int = 20,
    items: List<Pair<Int, Int>> = emptyList(),
    showAll: Boolean = false
) {
    Box {
        Column(modifier = Modifier.animateContentSize(animationSpec = tween(300, easing = LinearEasing))) {
            items.take(3).forEachIndexed { index, entry ->
                renderLabeledRow(
                    formatRemainingTime(thresholdMinutes, entry.first),
                    entry.second.toString(),
                    entry.first <= 60
                )
                // The gap is skipped only after index 2, so with one or two items a 6 dp spacer
                // still follows the last row; with three or more, the collapsed list ends flush.
                if (index != 2) Spacer(modifier = Modifier.size(6.dp))
            }
            if (showAll) {
                // Separates the third row from the extra ones; with three or fewer items,
                // remaining is empty and this spacer is all that expanding adds.
                Spacer(modifier = Modifier.size(6.dp))
                val remaining = items.drop(3)
                remaining.forEachIndexed { index, item ->
                    renderLabeledRow(
                        formatRemainingTime(thresholdMinutes, item.first),
                        item.second.toString(),
                        item.first <= 60
                    )
                    // Gaps go only between extra rows, so for 5 items the two extra rows get a
                    // single spacer between them.
                    if (index != remaining.lastIndex) Spacer(modifier = Modifier.size(6.dp))
                }
            }
        }
    }
}

/**
 * Lays out one list row, with the label in the left column and the count with its suffix in a
 * centered right column, all drawn in the one color chosen by highlighted.
 */
@Composable
private fun renderLabeledRow(label: String = "", time: String = "", highlighted: Boolean = false) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val color = if (highlighted) DefaultTheme.colors.accent else DefaultTheme.colors.textSecondary
            // With weights 1 and 0.2 the label gets 1/1.2, about 83 %, of the row width left after
            // the 16 dp padding, and the count column gets the remaining 17 %.
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = color,
                fontSize = 12.sp,
                fontWeight = FontWeight.W600,
                fontFamily = DefaultTheme.defaultFontFamily,
                lineHeight = 16.sp,
                style = LocalTextStyle.current.copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
            Row(
                modifier = Modifier.weight(0.2f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Sharing one baseline modifier makes the 16 sp number and the 12 sp suffix sit on
                // the same baseline instead of being centered vertically against each other.
                val baselineModifier = Modifier.alignByBaseline()
                Text(
                    text = time,
                    modifier = baselineModifier,
                    color = color,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = DefaultTheme.numberFontFamily
                )
                Spacer(modifier = Modifier.size(1.dp))
                // Turning off font padding keeps the 12 sp suffix within its 16 sp line height so
                // the rows stay compact.
                Text(
                    text = "問",
                    modifier = baselineModifier,
                    color = color,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = DefaultTheme.defaultFontFamily,
                    lineHeight = 16.sp,
                    style = LocalTextStyle.current.copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
            }
        }
    }
}

/**
 * Sizes the card to at most 300 dp wide, draws it with a 12 dp rounded surface and a 2 dp outline,
 * and stacks the fade overlay over the content inside the same Box.
 */
@Composable
fun renderExpandableSection(thresholdMinutes: Int = 20, items: List<Pair<Int, Int>> = emptyList()) {
    Box(
        modifier = Modifier
            .widthIn(max = 300.dp)
            .background(DefaultTheme.colors.surface, RoundedCornerShape(12.dp))
            .border(2.dp, DefaultTheme.colors.outline, RoundedCornerShape(12.dp))
    ) {
        // Remembered without a key, so the expanded flag survives recomposition with a new items
        // list as long as this composable stays in the composition.
        var isExpanded by remember { mutableStateOf(false) }
        // limit is 1 only when there are more than three items; with three or fewer, the fade and expand
        // button are never drawn, since everything already fits in the collapsed list.
        val limit = if (items.size > 3) 1 else 0
        Column(modifier = Modifier.animateContentSize(animationSpec = tween(300, easing = LinearEasing))) {
            // The header shows the sum of every item's count, including rows hidden while
            // collapsed; an empty list gives 0.
            val total = items.sumOf { it.second }
            renderReviewHeader(total.toString())
            Spacer(modifier = Modifier.size(16.dp))
            renderStudyList(thresholdMinutes, items, isExpanded)
            Spacer(modifier = Modifier.size(16.dp))
        }
        // Fade over the collapsed list with a button that expands it
        if (!isExpanded && limit != 0) {
            // Once expanded, this overlay and its button leave the composition, so nothing here
            // collapses the list again. The gradient runs from 80 % opaque surface at half the
            // overlay's height to fully opaque at the bottom, and its bottom corners use the
            // card's 12 dp radius so the fill follows the card's rounding.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            0.5f to DefaultTheme.colors.surface.copy(alpha = 0.8f),
                            1.0f to DefaultTheme.colors.surface
                        ),
                        RoundedCornerShape(bottomEnd = 12.dp, bottomStart = 12.dp)
                    )
                    .align(Alignment.BottomCenter),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Padding comes before clickable, so the 8 dp margin is not part of the tap
                // target; rotate then turns the right-pointing arrow 90 degrees so it points down.
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(8.dp)
                        .clickable { isExpanded = !isExpanded }
                        .rotate(90f),
                    tint = DefaultTheme.colors.icon
                )
            }
        }
    }
}

/**
 * Draws the card's top band in the outline color with only its top corners rounded to the card's
 * 12 dp, holding a fixed title on the left and the total count with the same suffix on the right.
 */
@Composable
private fun renderReviewHeader(title: String = "") {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(DefaultTheme.colors.outline, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "復習する単語",
                modifier = Modifier.weight(1f),
                color = DefaultTheme.colors.textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600,
                fontFamily = DefaultTheme.defaultFontFamily,
                lineHeight = 20.sp,
                style = LocalTextStyle.current.copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
            // Uses the same 0.2 weight and centered arrangement as the rows, so the total sits
            // above the per-row counts.
            Row(
                modifier = Modifier.weight(0.2f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val baselineModifier = Modifier.alignByBaseline()
                Text(
                    text = title,
                    modifier = baselineModifier,
                    color = DefaultTheme.colors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W700,
                    fontFamily = DefaultTheme.numberFontFamily
                )
                Spacer(modifier = Modifier.size(1.dp))
                Text(
                    text = "問",
                    modifier = baselineModifier,
                    color = DefaultTheme.colors.textPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = DefaultTheme.defaultFontFamily,
                    lineHeight = 16.sp,
                    style = LocalTextStyle.current.copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
            }
        }
    }
}

/**
 * Picks one of three texts from the given value. Above 240 it describes the threshold instead.
 * From 60 to 240 it splits the value into hours and minutes. Below 60 it prints the value as
 * minutes, and negative values also take this last branch.
 */
private fun formatRemainingTime(thresholdMinutes: Int, seconds: Int): String =
    if (seconds > 240) {
        // Thresholds up to 59 print in minutes; larger ones use integer hours, so a threshold of
        // 90 prints as 1 hour and 20 prints as 20 minutes.
        if (thresholdMinutes <= 59) {
            "学習から" + thresholdMinutes + "分未満"
        } else {
            "学習から" + thresholdMinutes / 60 + "時間未満"
        }
    } else if (seconds >= 60) {
        // For example, 125 gives hour 2 and min 5, while 120 gives min 0, so the minute part is
        // dropped.
        val hour = seconds / 60
        val min = seconds % 60
        if (min == 0) {
            "あと" + hour + "時間"
        } else {
            "あと" + hour + "時間" + min + "分"
        }
    } else {
        "あと" + seconds + "分"
    }
