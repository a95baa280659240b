/*
 * Draws a full-width rounded bar with a title at the start and a menu icon at the trailing edge,
 * and calls menuClick on a tap. The click handler sits on the whole surface, so the title area
 * reacts to a tap just as the icon does.
 */
package app.legal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.CardBackground
import link.prirovex.mikanandroid.compose.theme.TextPrimary

@Composable
fun TopBar(title: String, menuClick: () -> Unit) {
    val shape = RoundedCornerShape(8.dp)
    // This is remembered so that one interaction source, and with it the ripple's press state, is
    // kept across recompositions.
    val rem = remember { MutableInteractionSource() }
    var onClick: () -> Unit = { menuClick() }
    // Clipping to the rounded shape comes before clickable, so the press ripple stays inside the
    // 8dp corners instead of drawing as a square.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).clickable(rem, ripple(), onClick = onClick),
        shape = shape,
        color = CardBackground
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title is measured at its own width first, so the inner row that fills the width
            // gets only the space left after it.
            Text(text = title, color = TextPrimary, fontSize = 14.sp)
            // Icon pushed to the trailing edge
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ){
                Icon(painterResource(R.drawable.ic_menu), null)
            }
        }
    }
}
