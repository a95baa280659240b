package link.prirovex.mikanandroid.ui.setup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.notification.alarm.ReminderSettings
import app.reminder.ReminderSettingsScreen
import design.AppTheme

/**
 * The learning reminder screen: the reminder times, each switched on or off, kept by
 * [ReminderSettings]. Written from its callers (the push notification screen opens it by
 * [createIntent]; [LearningReminderBaseActivity] injects it). The footer item puts the default
 * times back; confirming closes the screen.
 */
class LearningReminderActivity : LearningReminderBaseActivity() {
    private val reminderSettings = ReminderSettings()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reminderSettings.initializeRemindTimes(this)
        setContent {
            AppTheme {
                var times by remember { mutableStateOf(reminderSettings.getRemindTimes(this)) }
                ReminderSettingsScreen(
                    times,
                    onToggle = { time, checked ->
                        reminderSettings.setRemindTimeChecked(this, time, checked)
                        times = reminderSettings.getRemindTimes(this)
                    },
                    onClickItem = {
                        reminderSettings.resetRemindTimes(this)
                        reminderSettings.initializeRemindTimes(this)
                        times = reminderSettings.getRemindTimes(this)
                    },
                    onConfirm = { finish() },
                )
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, LearningReminderActivity::class.java)
    }
}
