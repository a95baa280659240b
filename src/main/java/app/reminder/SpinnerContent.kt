/*
 * Shows a category's levels, read from a string-array resource, as a spaced list of rounded,
 * tappable cards, and passes the tapped index to onSelect. categorySpinner resolves the array. It
 * either fills a LazyColumn through populateLevels, which emits one drawSpinnerItem per entry, or
 * calls onDismiss when there is nothing to show. Two indices passed down choose the styling: the
 * entry at headerRow gets the label badge and the entry at nameColumn gets the accent look. Both
 * can point at the same entry.
 */
package app.reminder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.compose.theme.AccentBackgroundColor
import link.mikan.mikanandroid.compose.theme.AccentColor
import link.mikan.mikanandroid.compose.theme.BorderColor
import link.mikan.mikanandroid.compose.theme.OnAccentColor
import link.mikan.mikanandroid.compose.theme.TextColor
import link.mikan.mikanandroid.data.model.SpinnerCategory

// A selected item shows a small label; the highlighted one gets an accent border and background.
@Composable
private fun drawSpinnerItem(
    text: String,
    isSelected: Boolean = false,
    isFirst: Boolean = false,
    onClick: () -> Unit = {}
) {
    // One radius feeds both the clip and the border shape, so the ripple, background and outline
    // share the same rounded corners.
    val cornerRadius = 8
    val modifier = Modifier.fillMaxWidth()
    val shape1 = RoundedCornerShape(cornerRadius.dp)
    // The clip comes first in the chain, so the ripple and background drawn by later modifiers
    // stay inside the rounded shape. Despite its name, this value is a Modifier, not a Shape.
    val shape = modifier.clip(shape1)
    // remember keeps one interaction source across recompositions, so ongoing ripple state
    // survives a redraw.
    val mutableInteractionSource = remember { MutableInteractionSource() }
    // The accented card draws a 2dp accent-coloured outline; every other card draws a 1.5dp
    // border-coloured one.
    val modifier2 = shape
        .clickable(
            interactionSource = mutableInteractionSource,
            indication = ripple(),
            onClick = onClick
        )
        .border(
            if (isFirst) 2.dp else 1.5.dp,
            if (isFirst) AccentColor else BorderColor,
            RoundedCornerShape(cornerRadius.dp)
        )
    val modifier3 = if (isFirst) modifier2.background(AccentBackgroundColor) else modifier2
    val alignment = Alignment.CenterStart
    // Box places both children in the same area: the badge sits at the start edge on top of the
    // full-width, centred level text.
    Box(modifier = modifier3, contentAlignment = alignment) {
        if (isSelected) {
            val label = stringResource(R.string.spinner_selected_label)
            val badgeWeight = FontWeight.Bold
            Text(
                text = label,
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(AccentColor)
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                color = OnAccentColor,
                fontSize = 12.sp,
                fontWeight = badgeWeight
            )
        }
        // The 16dp padding sets the card's height and inset; the badge's 8dp start padding keeps
        // it inside this area.
        val modifier4 = Modifier.fillMaxWidth().padding(16.dp)
        val textAlign = TextAlign.Center
        val textWeight = FontWeight.Medium
        Text(
            text = text,
            modifier = modifier4,
            color = if (isFirst) AccentColor else TextColor,
            fontSize = 16.sp,
            fontWeight = textWeight,
            textAlign = textAlign
        )
    }
}

// Dismisses right away when the category has no levels to pick from.
@Composable
fun categorySpinner(
    spinnerCategory: SpinnerCategory,
    headerRow: Int = -1,
    nameColumn: Int = -1,
    onSelect: (Int) -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // A resource id of 0 counts as no array, so stringArrayResource is never called with it and
    // the list ends up empty.
    val levels = if (spinnerCategory.levelsResId != 0) stringArrayResource(spinnerCategory.levelsResId) else emptyArray()

    // This runs as an effect after composition, so onDismiss fires once per category while levels
    // stay empty, not on every recomposition.
    if (levels.isEmpty()) {
        // Keying on spinnerCategory restarts the effect when a different category arrives.
        LaunchedEffect(spinnerCategory) {
            onDismiss()
        }
    } else {
        LazyColumn(
            contentPadding = PaddingValues(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The LazyListScope receiver is handed over explicitly so the item builder can live
            // outside this lambda.
            populateLevels(levels, headerRow, nameColumn, onSelect, this)
        }
    }
}

private fun populateLevels(
    levels: Array<String>,
    headerRow: Int,
    nameColumn: Int,
    onSelect: (Int) -> Unit,
    lazyColumnContext: LazyListScope
) {
    // Indices start at 0, so the default -1 matches no entry. For example, with three levels,
    // headerRow = 1 and nameColumn = -1, only the second card shows the badge and no card is
    // accented. Each click lambda captures its own index.
    lazyColumnContext.itemsIndexed(levels) { index, level ->
        drawSpinnerItem(
            level,
            index == headerRow,
            index == nameColumn,
            onClick = { onSelect(index) }
        )
    }
}
