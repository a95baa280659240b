/*
 * Shows one settings row with a fixed label, the text for the given explanation display mode and a
 * trailing icon. A tap anywhere on the row calls onClick. The row keeps no state of its own, so
 * the caller must pass a new mode for the text to change.
 */
package app.brabebex

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ixsanex.log.ExplanationDisplayMode
import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * 解説表示モードの行。ラベル・現在のモード・アイコンを表示する。
 */
@Composable
fun MistakeFilterRow(
    modifier: Modifier = Modifier,
    mode: ExplanationDisplayMode = ExplanationDisplayMode.ONLY_MISTAKE,
    onClick: () -> Unit = {}
) {
    // Because clickable comes before padding, the 16dp side padding also responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Used as a value, this when must cover every enum constant, so a new mode will not
        // compile until it gets a string here.
        val modeText = when (mode) {
            ExplanationDisplayMode.ALL -> stringResource(ResourceIds.auto_show_description_all)
            ExplanationDisplayMode.ONLY_MISTAKE -> stringResource(ResourceIds.auto_show_description_only_mistake)
            ExplanationDisplayMode.NOT_SHOW -> stringResource(ResourceIds.auto_show_description_not_show)
        }

        // weight(1f) gives the label all the space the mode text and icon leave, which pushes
        // those two to the end. The vertical padding sets the row's height.
        Text(
            text = stringResource(ResourceIds.auto_show_description),
            modifier = Modifier
                .weight(1f)
                .padding(top = 16.dp, bottom = 16.dp),
            color = AppFonts.getLocalTheme().textPrimary,
            fontSize = 14.sp
        )
        Text(
            text = modeText,
            modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
            color = AppFonts.getLocalTheme().textSecondary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        // A null contentDescription marks the icon as decorative for accessibility services.
        Image(
            painter = painterResource(DrawableIds.ic_trailing),
            contentDescription = null
        )
    }
}
