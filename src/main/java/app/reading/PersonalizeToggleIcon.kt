/*
 * Lays out a settings row with a switch taking the remaining width, a 72dp decorative image and a
 * 12dp trailing gap. The row holds no state of its own: the caller supplies checked and must
 * update it from onCheckedChanged for the switch to move.
 */
package app.reading

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R

@Composable
internal fun ToggleIcon(
    modifier: Modifier = Modifier,
    checked: Boolean = true,
    painter: Int = R.drawable.img_personalize_toggle,
    onCheckedChanged: (Boolean) -> Unit = {},
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the switch all the width left after the image and the spacer.
        PersonalizeSwitch(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 12.dp),
            checked = checked,
            onCheckedChange = onCheckedChanged
        )
        // The 12dp vertical padding is applied inside the 72dp size, leaving the image a 72 by
        // 48dp area to draw in.
        Image(
            painter = painterResource(id = painter),
            contentDescription = null,
            modifier = Modifier
                .size(72.dp)
                .padding(vertical = 12.dp)
        )
        Spacer(modifier = Modifier.size(12.dp))
    }
}
