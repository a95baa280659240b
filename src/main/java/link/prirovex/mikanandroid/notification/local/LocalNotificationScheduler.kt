package link.prirovex.mikanandroid.notification.local

import android.content.Context
import app.notification.alarm.PushAlarmBuilder
import app.notification.alarm.ReminderKind
import java.util.Calendar
import link.mikan.mikanandroid.ResourceIds

/**
 * Written from its caller (BootReceiver, which sets the daily reminder again after a boot): the reminder
 * alarm at hour:minute, today or, once that time has passed, tomorrow, repeating daily, under the reminder's
 * own request code, as ReminderRepository schedules each reminder time.
 */
object LocalNotificationScheduler {
    @JvmStatic
    fun schedule(context: Context, hour: Int, minute: Int) {
        val at = Calendar.getInstance()
        if (at.get(Calendar.HOUR_OF_DAY) > hour || (at.get(Calendar.HOUR_OF_DAY) == hour && at.get(Calendar.MINUTE) > minute)) {
            at.add(Calendar.DATE, 1)
        }
        at.set(Calendar.HOUR_OF_DAY, hour)
        at.set(Calendar.MINUTE, minute)
        PushAlarmBuilder(ReminderKind.REMINDER)
            .withRequestCode(ReminderKind.REMINDER.id)
            .withTitle(context.getString(ResourceIds.reminderTitle))
            .withMessage(context.getString(ResourceIds.reminderMessage))
            .withTimeInMillis(at.timeInMillis)
            .asRepeating()
            .schedule(context)
    }
}
