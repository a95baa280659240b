/*
 * Draws a full-width rounded card with a plan's title and, when given, its description. The title
 * is one bold line that ends in an ellipsis if too long. The description sits 8dp below it in
 * smaller text with no line limit. Whether the description is empty decides both if it is drawn
 * and how the text is aligned vertically.
 */
package app.legal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.CardBackground
import link.prirovex.mikanandroid.compose.theme.TextPrimary

@Composable
fun PlanCard(planTitle: String, planDescription: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        color = CardBackground,
    ) {
        // With a description the text is top-aligned; with an empty one, the lone title is centred
        // within the 16dp vertical padding.
        Row(
            modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = if(planDescription.isNotEmpty()) Alignment.Top else Alignment.CenterVertically
        ) {
            // Passing fill = false lets the column shrink to its text width rather than always
            // taking the whole remaining row width.
            Column(modifier = Modifier.weight(1f, fill = false)) {
                Text(
                    text = planTitle,
                    color = TextPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                if(planDescription.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = planDescription, color = TextPrimary, fontSize = 12.sp)
                }
            }
        }
    }
}
