/*
 * Draws a fixed informational block that takes no parameters: a large image, a bold title and a
 * centered explanatory message, stacked and centered horizontally. The content comes only from
 * drawable and string resources, so the block looks the same on every call.
 */
package app.preview

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.primaryTextColor
import link.prirovex.mikanandroid.compose.theme.secondaryTextColor

@Composable
fun renderInfo() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 80dp spacer pushes the whole block down from the top of its container before the
        // image appears.
        Spacer(modifier = Modifier.size(80.dp))
        // The content description is null, so accessibility services treat the image as
        // decorative; its size is fixed at 150dp whatever the drawable's own size.
        Image(
            painter = painterResource(id = DrawableIds.infoImage),
            null,
            modifier = Modifier.size(150.dp),
        )
        Spacer(modifier = Modifier.size(4.dp))
        Text(
            stringResource(ResourceIds.infoTitle),
            color = primaryTextColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.size(4.dp))
        // The column centers the Text box, but wrapped lines inside it would otherwise
        // start-align; TextAlign.Center centers each line of a multi-line message.
        Text(
            stringResource(ResourceIds.infoMessage),
            color = secondaryTextColor(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }
}
