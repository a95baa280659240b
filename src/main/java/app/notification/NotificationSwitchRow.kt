/*
 * Renders one notification setting: a header label above a rounded card, with a title and
 * description on the left and a switch on the right. The switch holds no state of its own; it
 * shows the caller's checked flag and reports each tap through a channel-aware callback, which the
 * private extension below pins to the various-info channel. The caller has to pass the new value
 * back in as checked, or the switch stays where it was.
 */
package app.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.CardBackground
import link.prirovex.mikanandroid.compose.theme.SwitchThumbChecked
import link.prirovex.mikanandroid.compose.theme.SwitchTrackChecked
import link.prirovex.mikanandroid.compose.theme.SwitchTrackUnchecked
import link.prirovex.mikanandroid.compose.theme.TextPrimary
import link.prirovex.mikanandroid.compose.theme.TextSecondary
import app.reminder2.NotificationChannelType

/**
 * With no arguments the switch shows on and the no-op callback ignores taps, so it never changes.
 */
@Composable
fun NotificationSwitchRow(
    checked: Boolean = true,
    onCheckedChange: (NotificationChannelType, Boolean) -> Unit = { _, _ -> }
) {
    Box(contentAlignment = Alignment.TopStart) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(id = ResourceIds.notification_settings_header),
                color = TextSecondary,
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.size(8.dp))
            // The background sits on this outer column, so the 16dp padding on the inner row stays
            // inside the rounded card rather than around it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = CardBackground, shape = RoundedCornerShape(8.dp))
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1 gives the text column all width left after the 8dp spacer and the
                    // 48dp switch, so a long description wraps instead of pushing the switch out
                    // of the card.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = stringResource(id = ResourceIds.various_info_title),
                            color = TextPrimary,
                            fontSize = 14.sp
                        )
                        Spacer(modifier = Modifier.size(4.dp))
                        Text(
                            text = stringResource(id = ResourceIds.various_info_description),
                            color = TextSecondary,
                            fontSize = 14.sp
                        )
                    }
                    Spacer(modifier = Modifier.size(8.dp))
                    // The fixed 48 by 28 dp size keeps the switch bounds the same whatever the
                    // text height, and the row centres it vertically.
                    Switch(
                        checked = checked,
                        onCheckedChange = onCheckedChange.rememberVariousInfoToggle(),
                        modifier = Modifier.size(48.dp, 28.dp),
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = SwitchThumbChecked,
                            checkedTrackColor = SwitchTrackChecked,
                            uncheckedTrackColor = SwitchTrackUnchecked
                        )
                    )
                }
            }
        }
    }
}

// Binds the channel callback to the various-info channel for the switch.
@Composable
private fun ((NotificationChannelType, Boolean) -> Unit).rememberVariousInfoToggle(): (Boolean) -> Unit {
    // Keyed on the caller's callback, so the wrapper is rebuilt only when a different callback
    // instance arrives; turning the switch off then calls it with VARIOUS_INFO_CHANNEL and false.
    return remember(this) {
        { checked: Boolean -> this(NotificationChannelType.VARIOUS_INFO_CHANNEL, checked) }
    }
}
