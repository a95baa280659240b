package link.mikan.mikanandroid.notification.local

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.notification.alarm.ReminderKind

/** The study reminder on the device (written from the legacy card learning's call): a finished session takes the shown reminder away. */
object NotificationLocal {
    @JvmStatic
    fun cancel(context: Context) = NotificationManagerCompat.from(context).cancel(ReminderKind.REMINDER.id)
}
