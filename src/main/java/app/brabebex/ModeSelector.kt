/*
 * Draws a selectable, fixed-height card for one StudyMode that reports clicks back to the caller.
 * The card's border color comes from the current theme and depends on selected. When compact is
 * false, a badge is drawn over the card's top-left corner. The component keeps no selection state
 * of its own: the caller must update selected after onSelect fires.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.AutoSizeText as BasicText
import app.model.StudyMode
import link.prirovex.mikanandroid.compose.theme.ThemeRegistry
import resources.BadgeDrawables

/**
 * Defaults give an unselected, compact CHOICE card with a no-op click handler. onSelect receives
 * this card's own mode, whatever its selected state.
 */
@Composable
fun ModeSelector(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    compact: Boolean = true,
    mode: StudyMode = StudyMode.CHOICE,
    onSelect: (StudyMode) -> Unit = {}
) {
    val tint: Color = if (selected) ThemeRegistry.current.selectedBorder else ThemeRegistry.current.unselectedBorder

    // The outer box stacks its children, so the badge declared after the card is drawn on top of
    // it.
    Box(modifier = modifier.fillMaxWidth()) {
        // Clip comes before clickable so the ripple stays inside the rounded corners. Padding
        // comes after it, so the whole 74dp height still takes clicks.
        Box(
            modifier = modifier
                .height(74.dp)
                .border(3.dp, tint, RoundedCornerShape(8.dp))
                .background(ThemeRegistry.current.cardBackground, RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = { onSelect(mode) }
                )
                .padding(vertical = 12.dp)
        ) {
            // Label shrinks through the listed sizes until it fits on one line
            BasicText(
                text = mode.modeName,
                modifier = Modifier
                    .widthIn(min = 54.dp, max = 128.dp)
                    .align(Alignment.Center),
                color = ThemeRegistry.current.primaryContent,
                fontSizes = listOf(14.sp, 12.sp, 10.sp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                minLines = 1
            )
        }

        // Because compact defaults to true, a badge appears only when the caller passes false.
        if (!compact) {
            // SENTENCE gets its own badge, and every other mode shares the default one.
            val badge = if (mode == StudyMode.SENTENCE) {
                painterResource(BadgeDrawables.sentenceBadge)
            } else {
                painterResource(BadgeDrawables.defaultBadge)
            }
            // The negative offset moves the badge 1dp left and 4dp up, so it sits over the card's
            // 3dp border. A null content description marks it as decorative for accessibility.
            Image(
                painter = badge,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = (-1).dp, y = (-4).dp)
            )
        }
    }
}
