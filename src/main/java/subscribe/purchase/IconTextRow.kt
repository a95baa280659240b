/*
 * Shows text in a speech balloon pointing at an icon on the right. A rounded, themed box holding
 * the text fills the spare width, and a tail image joins it to the icon. The icon defaults to
 * DrawableIds.defaultIcon and can be swapped by passing another drawable id.
 */
package subscribe.purchase

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.balloonBackground
import link.prirovex.mikanandroid.compose.theme.balloonText
import link.prirovex.mikanandroid.compose.theme.current

@Composable
fun IconTextRow(
    text: String,
    iconId: Int = DrawableIds.defaultIcon
) {
    // fillMaxWidth lets the weighted box below stretch across the full row.
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        // weight(1f) gives the box all the width left after both images are measured, so long text
        // wraps instead of pushing the icon off the row. The shape is passed to background
        // directly, and padding after it keeps 8.dp of fill around the text.
        Box(
            modifier = Modifier
                .weight(1f)
                .background(
                    color = AppFonts.current.balloonBackground(),
                    shape = RoundedCornerShape(8.dp),
                )
                .padding(8.dp)
        ) {
            Text(
                text = text,
                color = AppFonts.current.balloonText(),
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
            )
        }

        // Centred vertically and shifted 2.dp left so the tail overlaps the box edge. A null
        // description keeps it out of accessibility services.
        Image(
            painter = painterResource(DrawableIds.balloonTail),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .offset(x = (-2).dp)
        )

        // Unlike the tail, the icon aligns to the row's bottom, so a balloon taller than the icon
        // leaves the icon at its lower edge.
        Image(
            painter = painterResource(iconId),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Bottom)
        )
    }
}
