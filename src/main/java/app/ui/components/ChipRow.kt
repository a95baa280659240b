/*
 * Draws a horizontally scrolling row of outlined pill chips from key–label pairs and reports taps
 * by key. chipRow lays out the row and picks the selected chip, while chipItem draws one chip from
 * a label and a flag. Selection is not stored here, so the caller must pass the key from
 * onChipSelect back in as selectedKey for the highlight to move.
 */
package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.selectedChipColor
import link.prirovex.mikanandroid.compose.theme.unselectedChipColor
import androidx.compose.foundation.layout.size

@Composable
fun chipRow(
    chips: List<Pair<String, String>>,
    selectedKey: String,
    spacing: Dp = 8.dp,
    modifier: Modifier = Modifier,
    onChipSelect: (String) -> Unit = { _ -> }
) {
    LazyRow(modifier = modifier) {
        // Each item puts a spacer before its chip and the last one adds another after it, so 3
        // chips get 4 gaps and both ends of the row are padded equally.
        itemsIndexed(chips) { index, (key, label) ->
            Spacer(modifier = Modifier.size(spacing))
            // This is plain key equality, so chips with duplicate keys highlight together, and a
            // selectedKey that matches no key leaves every chip unselected.
            val selected = key == selectedKey
            chipItem(
                label = label,
                selected = selected,
                onClick = { onChipSelect(key) }
            )
            if (index == chips.lastIndex) {
                Spacer(modifier = Modifier.size(spacing))
            }
        }
    }
}

@Composable
private fun chipItem(
    label: String,
    selected: Boolean = false,
    onClick: () -> Unit
) {
    // One color serves both the border and the text, and the chip has no fill, so selection shows
    // only as a color and weight change.
    val bgColor = if (selected) selectedChipColor() else unselectedChipColor()
    val textWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    val interactionSource = remember { MutableInteractionSource() }

    // Clipping comes before clickable so the ripple stays inside the rounded shape.
    val modifier = Modifier
        .clip(RoundedCornerShape(40.dp))
        .clickable(
            interactionSource = interactionSource,
            indication = ripple(),
            onClick = onClick
        )
        .border(2.dp, bgColor, RoundedCornerShape(40.dp))

    Text(
        text = label,
        modifier = modifier.padding(horizontal = 12.dp, vertical = 9.dp),
        color = bgColor,
        fontSize = 14.sp,
        fontWeight = textWeight,
        textAlign = TextAlign.Center,
    )
}
