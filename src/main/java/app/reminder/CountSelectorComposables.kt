/*
 * Draws a header row that holds an optional back icon and a horizontal bar showing selectedCount
 * as a fraction of selectableMax. drawCountSelector computes that fraction and passes it to
 * drawSectionLabel, which animates the filled width whenever the value changes. The back icon
 * fades in only once selectedCount exceeds 1 and calls onClick when tapped. Until then a blank box
 * of the same size keeps the bar in place.
 */
package app.reminder

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.HeaderBackgroundColor
import link.prirovex.mikanandroid.compose.theme.IconTintColor
import link.prirovex.mikanandroid.compose.theme.ProgressTrackColor
import easing.Easings

/**
 * Despite its name, the parameter is used as the filled fraction of the track, where 0.3 fills 30%
 * of the width. AnimatedContent animates between the old and new fractions using
 * Easings.flipEasing.
 */
@Composable
private fun drawSectionLabel(labelFontSizeSp: Float) {
    // This is the track, a full-width strip 8dp high. Because clip comes first in the chain, both
    // the track colour and the fill drawn inside it get the rounded 8dp corners.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .height(8.dp)
            .background(ProgressTrackColor)
    ) {
        // Each time the fraction changes, the lambda draws the old value and the new value during
        // the transition. The fraction is not clamped here, so it stays within 0..1 only if the
        // caller keeps selectedCount between 0 and selectableMax.
        AnimatedContent(
            targetState = labelFontSizeSp,
            transitionSpec = Easings.flipEasing(),
        ) { progress ->
            Box(
                modifier = Modifier
                    .fillMaxWidth(progress)
                    .height(8.dp)
                    .background(MaterialTheme.colors.primary)
            )
        }
    }
}

/**
 * With the default selectedCount of 1, the bar shows 1/selectableMax and no back icon appears.
 */
@Composable
fun drawCountSelector(
    selectableMax: Int,
    selectedCount: Int = 1,
    onClick: () -> Unit = { },
) {
    // 全体に対する現在の位置の割合（0 除算を避けるため分母は 1 以上）
    val progress by remember(selectableMax, selectedCount) {
        // Keyed on both inputs, so a new state is built whenever either changes. For example,
        // selectableMax 10 and selectedCount 3 give 0.3. selectableMax 0 is treated as 1, so
        // selectedCount 1 gives 1.0.
        mutableStateOf(selectedCount.toFloat() / selectableMax.coerceAtLeast(1))
    }

    // End padding is 55dp against 16dp at the start, so the bar stops well short of the right
    // edge.
    Row(
        modifier = Modifier
            .background(HeaderBackgroundColor)
            .padding(start = 16.dp, top = 10.dp, end = 55.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 2 件目以降のみアイコンを表示し、それ以外は同じ大きさの空き領域を置く
        Crossfade(targetState = selectedCount > 1) { showBackIcon ->
            if (showBackIcon) {
                // With a null contentDescription, accessibility services read no label for this
                // icon. The unbounded ripple spreads beyond the 24dp icon bounds.
                Icon(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false),
                            onClick = onClick
                        ),
                    tint = IconTintColor,
                )
            } else {
                // This box matches the icon's 24dp size, so the spacer and the bar keep the same x
                // position whether or not the icon is shown.
                Box(modifier = Modifier.size(24.dp))
            }
        }
        // This 14dp gap separates the icon slot from the progress bar.
        Spacer(modifier = Modifier.size(14.dp))
        // The fraction is passed through the parameter named labelFontSizeSp, which
        // drawSectionLabel uses as the fill width.
        drawSectionLabel(progress)
    }
}
