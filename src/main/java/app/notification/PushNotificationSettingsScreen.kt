/*
 * Renders the push notification settings section from a PushNotificationUiState and sends user
 * actions back through callbacks. PushNotificationSettings forwards its arguments unchanged to
 * PushNotificationSettingsContent, which stacks two rows in a padded column. Both rows share
 * onToggle, which takes a NotificationChannelType and a Boolean; only the first row gets onClick.
 */
package app.notification

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.reminder2.NotificationChannelType
import link.prirovex.mikanandroid.ui.setting.push_notification.PushNotificationManagerViewModel.PushNotificationUiState

/**
 * With its defaults it can be called with no arguments, using a default-constructed ui state and
 * callbacks that do nothing.
 */
@Composable
fun PushNotificationSettings(
    modifier: Modifier = Modifier,
    uiState: PushNotificationUiState = PushNotificationUiState(),
    onToggle: (NotificationChannelType, Boolean) -> Unit = { _, _ -> },
    onClick: () -> Unit = {},
) {
    PushNotificationSettingsContent(modifier, uiState, onToggle, onClick)
}

@Composable
fun PushNotificationSettingsContent(
    modifier: Modifier = Modifier,
    uiState: PushNotificationUiState = PushNotificationUiState(),
    onToggle: (NotificationChannelType, Boolean) -> Unit = { _, _ -> },
    onClick: () -> Unit = {},
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 40.dp),
    ) {
        // The label comes from customRemindText, while the checked state reflects
        // isSmartReminderEnable.
        NotificationChannelRow(
            name = uiState.customRemindText,
            checked = uiState.isSmartReminderEnable,
            onCheckedChange = onToggle,
            onClick = onClick,
        )
        Spacer(modifier = Modifier.height(24.dp))
        // This row gets no onClick, so it reports only through onToggle.
        NotificationSwitchRow(
            checked = uiState.isVariousInfoEnable,
            onCheckedChange = onToggle
        )
    }
}
