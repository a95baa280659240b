/*
 * Shows the close drawable as a clickable icon and passes each tap to settingButtonClick, with no
 * state of its own.
 */
package link.prirovex.mikanandroid.ui.toeic

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.R

@Composable
internal fun SettingButton(
    settingButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(
        onClick = settingButtonClick,
        modifier = modifier,
    ) {
        // The image reuses the caller's modifier with a 32dp size added, and its content
        // description is a hard-coded English string rather than a string resource.
        Image(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "close button",
            modifier = modifier.size(32.dp),
        )
    }
}
