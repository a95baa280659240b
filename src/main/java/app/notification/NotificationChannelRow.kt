/*
 * Draws a notification settings section: a title above a rounded card holding two rows split by a
 * divider. The first row shows a channel label and the given name, with an arrow button that calls
 * onClick. The second row shows a smart reminder title and description next to a switch. The
 * composable keeps no state of its own, so the switch shows only the checked value passed in and
 * reports taps through onCheckedChange. The caller must pass a new checked value for the switch to
 * move.
 */
package app.notification

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.reminder2.NotificationChannelType
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.compose.theme.*

@Composable
fun NotificationChannelRow(
    name: String = "",
    checked: Boolean = true,
    onCheckedChange: (NotificationChannelType, Boolean) -> Unit = { _, _ -> },
    onClick: () -> Unit = {},
) {
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.notification_section_title),
                color = subTextColor(),
                fontSize = 14.sp,
            )

            Spacer(Modifier.size(8.dp))

            // fillMaxWidth comes before background, so the rounded card colour fills the whole
            // width rather than only the width of the content.
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(
                        color = CardBackground,
                        shape = RoundedCornerShape(8.dp),
                    ),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight 1f gives this label all leftover row space, which pushes the name and
                    // arrow to the end of the row; with the default empty name, only the label and
                    // arrow show.
                    Text(
                        text = stringResource(R.string.notification_channel_label),
                        color = mainTextColor(),
                        fontSize = 14.sp,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.size(8.dp))
                    Text(
                        text = name,
                        color = ValueTextColor,
                        fontSize = 14.sp,
                    )
                    // Only this 20dp button calls onClick, not the whole row, so the touch target
                    // is the size of the icon.
                    IconButton(
                        onClick = onClick,
                        modifier = Modifier.size(20.dp),
                    ) {
                        // With a null contentDescription, screen readers give the arrow no label
                        // of its own.
                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowRight,
                            contentDescription = null,
                        )
                    }
                }

                // The 16dp start indent matches the row padding, so the divider lines up with the
                // text rather than the card edge.
                Divider(startIndent = 16.dp, color = dividerColor(), thickness = 0.5.dp)

                Row(
                    Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weighted text column takes the space the fixed-size switch leaves over,
                    // so a long description wraps instead of pushing the switch out of the row.
                    Column(
                        Modifier.weight(1f),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = stringResource(R.string.smart_reminder_title),
                            color = mainTextColor(),
                            fontSize = 14.sp,
                        )
                        Spacer(Modifier.size(4.dp))
                        Text(
                            text = stringResource(R.string.smart_reminder_description),
                            color = subTextColor(),
                            fontSize = 14.sp,
                        )
                    }

                    Spacer(Modifier.size(8.dp))
                    // Each toggle reports SMART_REMINDER_CHANNEL with the new state; for example,
                    // turning the switch off calls onCheckedChange(SMART_REMINDER_CHANNEL, false).
                    // If the caller does not update checked, the switch snaps back.
                    Switch(
                        checked = checked,
                        onCheckedChange = { onCheckedChange(NotificationChannelType.SMART_REMINDER_CHANNEL, it) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = switchCheckedThumbColor(),
                            checkedTrackColor = switchCheckedTrackColor(),
                            uncheckedTrackColor = switchUncheckedTrackColor(),
                        ),
                        modifier = Modifier
                            .size(width = 48.dp, height = 28.dp),
                    )
                }
            }
        }
    }
}
