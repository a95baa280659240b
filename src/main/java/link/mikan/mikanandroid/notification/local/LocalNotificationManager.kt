package link.mikan.mikanandroid.notification.local

import android.content.Context
import app.notification.alarm.ReminderSettings

/** The learning reminders set on this device (written from the drawer's reminder policy): those switched on. */
class LocalNotificationManager {
    fun hasActiveReminders(context: Context): Boolean = ReminderSettings().getRemindTimes(context).second.isNotEmpty()
}
