/*
 * Draws one plan as a tappable rounded row, with a selection icon, a bold title and an optional
 * description on the left and a formatted price on the right. Selection shows only as a 2dp border
 * and a different icon, and isSelected controls nothing but these looks. A tap anywhere on the row
 * passes planId, isEnabled and isSelectable to itemClick unchanged, so the caller decides what the
 * tap does and whether to update the selection. The row keeps no state of its own.
 */
package app.legal

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.borderColor
import link.prirovex.mikanandroid.compose.theme.surfaceColor
import link.prirovex.mikanandroid.compose.theme.textColor

/**
 * Both flags default to false, so a caller that leaves them out has every tap reported as not
 * enabled and not selectable.
 */
@Composable
fun PlanItem(
    isSelected: Boolean,
    planTitle: String,
    planDescription: String,
    price: Long,
    itemClick: (String, Boolean, Boolean) -> Unit,
    planId: String,
    isEnabled: Boolean = false,
    isSelectable: Boolean = false
) {
    // The 8dp corner radius matches the Surface shape below, so the outline follows the rounded
    // corners.
    val modifier = if (isSelected) {
        Modifier
            .fillMaxWidth()
            .border(BorderStroke(2.dp, borderColor()), RoundedCornerShape(8.dp))
    } else {
        Modifier.fillMaxWidth()
    }

    // Clickable is chained onto the chosen modifier, so a selected and an unselected row both
    // respond to taps over their full width. Zero elevation keeps the row flat, leaving the border
    // and icon as the only signs of selection.
    Surface(
        modifier = modifier.clickable { itemClick(planId, isEnabled, isSelectable) },
        shape = RoundedCornerShape(8.dp),
        color = surfaceColor(),
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp, start = 12.dp, end = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight with fill set to false lets this block take only the width it needs and
            // shrink first, keeping room for the price on the right.
            Row(
                modifier = Modifier.weight(1f, fill = false),
                // With a description the block has two lines, so it is aligned to the top
                verticalAlignment = if (planDescription.isNotEmpty()) Alignment.Top else Alignment.CenterVertically
            ) {
                // Explicit centering keeps the icon centered beside the text even when the row
                // above aligns to the top.
                Image(
                    painter = painterResource(if (isSelected) R.drawable.ic_plan_selected else R.drawable.ic_plan_unselected),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                )
                Spacer(modifier = Modifier.size(12.dp))
                Column {
                    Text(
                        text = planTitle,
                        fontSize = 14.sp,
                        color = textColor(),
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // An empty description drops both the spacer and the text, so the title sits
                    // alone and is centered beside the icon.
                    if (planDescription.isNotEmpty()) {
                        Spacer(modifier = Modifier.size(8.dp))
                        Text(
                            text = planDescription,
                            fontSize = 12.sp,
                            color = textColor()
                        )
                    }
                }
            }

            Row(horizontalArrangement = Arrangement.End) {
                Spacer(modifier = Modifier.size(4.dp))
                // The price is passed as the single format argument of the plan_price string,
                // unchanged; the spacers on either side leave a 4dp gap.
                Text(
                    text = stringResource(R.string.plan_price, price),
                    fontSize = 16.sp,
                    color = textColor(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End,
                    lineHeight = 24.sp
                )
                Spacer(modifier = Modifier.size(4.dp))
            }
        }
    }
}
