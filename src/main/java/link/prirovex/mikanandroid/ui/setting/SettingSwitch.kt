/*
 * Draws one settings row, with a label that takes the remaining width and a switch at the end.
 * Input is handled by the row, not the switch: toggleable calls onCheckedChange with the opposite
 * of checked. The caller must pass the new value back through checked for the switch to move.
 */
package link.prirovex.mikanandroid.ui.setting

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.SwitchCheckedColor
import link.prirovex.mikanandroid.compose.theme.TextPrimary

/** Written from its callers: one settings row, a label and a switch; the whole row toggles. */
@Composable
fun SettingSwitch(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, onValueChange = onCheckedChange)
            .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = text, modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 14.sp)
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedThumbColor = SwitchCheckedColor, checkedTrackColor = SwitchCheckedColor)
        )
    }
}
