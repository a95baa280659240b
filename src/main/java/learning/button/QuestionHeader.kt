/*
 * Lays out a one-line question header, with the question number and title on the left and the
 * total count on the right. The background is white or themed, chosen by isHighlighted.
 */
package learning.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.*
import resources.R

@Composable
fun QuestionHeader(
    modifier: Modifier = Modifier,
    index: Int,
    title: String,
    total: Int,
    isHighlighted: Boolean
) {
    // SpaceBetween pushes the count to the far end. WrapContentHeight with unbounded true lets the
    // row measure taller than the incoming maximum height.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(unbounded = true)
            .background(color = if (isHighlighted) Color.White else HeaderBackground),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight without fill lets this group shrink when the title is long, so the count text
        // keeps its room. For example, index 0 is shown as 1.
        Row(
            modifier = Modifier.weight(1f, fill = false),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Questions are numbered from 1
            Text(
                text = (index + 1).toString(),
                fontSize = 12.sp,
                color = SelectedColor,
                modifier = Modifier.padding(start = 20.dp),
            )
            Text(
                text = title,
                fontSize = 12.sp,
                color = PrimaryText,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 4.dp, bottom = 16.dp),
            )
        }
        // The total is passed as the format argument of the question_count string resource. For
        // example, a total of 10 fills that string with 10.
        Text(
            text = stringResource(id = R.string.question_count, total),
            fontSize = 12.sp,
            color = PrimaryText,
            modifier = Modifier.padding(end = 16.dp)
        )
    }
}
