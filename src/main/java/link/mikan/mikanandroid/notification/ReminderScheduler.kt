/*
 * Schedules exact wake-up alarms that broadcast to AlarmNotificationReceiver: a set of reminder
 * times chosen by a day number, and a single reminder for a studied word one day ahead. Each alarm
 * is keyed by its request code. So scheduleReminders first rebuilds every known day list and
 * cancels the matching PendingIntents, then creates the alarms for the chosen list. Both public
 * methods return without scheduling on API levels above 30 when exact alarms aren't permitted. The
 * day lists are recomputed from the current clock on every call, and only their request codes
 * matter when cancelling.
 */
package link.mikan.mikanandroid.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.icu.util.Calendar
import android.os.Build
import link.mikan.mikanandroid.data.model.AppPreferences
import reminder.ReminderType
import app.reminder2.NotificationChannelType

class ReminderScheduler(
    private val context: Context,
    private val userManager: AppPreferences
) {
    companion object {
        /**
         * Fixed request code for the word reminder, so each new call's PendingIntent matches the
         * previous one and AlarmManager replaces the earlier alarm instead of adding a second.
         */
        private const val YESTERDAY_WORD_REMINDER_REQUEST_CODE = 555
    }
    /**
     * Pairs an absolute wall-clock trigger time in epoch milliseconds with the request code that
     * keys its PendingIntent.
     */
    data class ReminderData(
        val triggerInMs: Long,
        val requestCode: Int
    ) {
        override fun toString(): String =
            "StartDashReminderData(triggerInMs=$triggerInMs, requestCode=$requestCode)"
    }

    /**
     * Huỷ tất cả các alarm đã lên lịch
     */
    private fun cancelAllReminders() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Codes from all three lists are collected so that switching between day numbers also
        // removes the previous day's alarms; the freshly computed trigger times play no part in
        // cancelling.
        val allReminders = buildDayOneReminders() + buildDayTwoReminders() + buildDayThreeReminders()

        allReminders.forEach { reminder ->
            val intent = Intent(context, AlarmNotificationReceiver::class.java).apply {
                // Extras are rebuilt to mirror the scheduling side, but PendingIntent matching
                // ignores extras, so the receiver component and request code are what find the
                // alarm.
                putExtra("request_code", reminder.requestCode)
                putExtra("channel_id", NotificationChannelType.SMART_REMINDER_CHANNEL.id)
                putExtra("type_id", ReminderType.START_DASH_REMINDER.id)

            }

            // FLAG_UPDATE_CURRENT returns the existing PendingIntent when one matches, otherwise a
            // new one is made and cancelled straight away, so the loop works whether or not that
            // alarm was ever set.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                reminder.requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Cancelling the token and the alarm both removes the pending delivery and invalidates
            // the PendingIntent itself.
            pendingIntent.cancel()
            alarmManager.cancel(pendingIntent)
        }
    }

    /**
     * Xây dựng danh sách reminder cho kịch bản N1
     */
    private fun buildDayOneReminders(): List<ReminderData> {
        // 11h30 ngày mai
        val tomorrow11h30 = toMillis(Calendar.getInstance().apply {
            // Adding the day before setting the clock fields makes the slot always tomorrow: a
            // call at 09:00 yields 11:30 tomorrow even though 11:30 today has not passed yet.
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 11)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        })

        // 17h00
        val tomorrow17h = toMillis(Calendar.getInstance().apply {
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 17)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        })

        // 21h00
        val tomorrow21h = toMillis(Calendar.getInstance().apply {
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 21)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        })

        // The eight request codes across the three lists are all distinct, so every slot gets its
        // own PendingIntent and none overwrites another.
        return listOf(
            ReminderData(tomorrow11h30, 11130),
            ReminderData(tomorrow17h, 11700),
            ReminderData(tomorrow21h, 12100)
        )
    }

    /**
     * N2
     */
    private fun buildDayTwoReminders(): List<ReminderData> {
        // 17h00 tomorrow
        val tomorrow17h = toMillis(Calendar.getInstance().apply {
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 17)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        })

        // 21h00 tomorrow
        val tomorrow21h = toMillis(Calendar.getInstance().apply {
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 21)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        })

        // Only two slots here; unlike the other day lists there is no 11:30 reminder.
        return listOf(
            ReminderData(tomorrow17h, 21700),
            ReminderData(tomorrow21h, 22100)
        )
    }

    /**
     * N3
     */
    private fun buildDayThreeReminders(): List<ReminderData> {
        // Tương tự N1, lặp lại
        val tomorrow11h30 = toMillis(Calendar.getInstance().apply {
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 11)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        })

        val tomorrow17h = toMillis(Calendar.getInstance().apply {
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 17)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        })

        val tomorrow21h = toMillis(Calendar.getInstance().apply {
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, 21)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        })

        // Same three times as day one; only the request codes differ, which keeps day-one and
        // day-three alarms separately cancellable.
        return listOf(
            ReminderData(tomorrow11h30, 31130),
            ReminderData(tomorrow17h, 31700),
            ReminderData(tomorrow21h, 32100)
        )
    }

    /**
     * Đặt (reschedule) các reminder theo kịch bản N1, N2, N3
     * @param dayCount: 1 => N1, 2 => N2, 3 => N3
     */
    fun scheduleReminders(dayCount: Int) {
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // canScheduleExactAlarms exists from API 31, hence the version check; returning here
        // happens before cancelAllReminders, so previously set alarms stay in place.
        if (Build.VERSION.SDK_INT > 30 && !alarmManager.canScheduleExactAlarms()) {
            return
        }
        // (A) Huỷ tất cả reminders cũ trước khi đặt reminders mới
        cancelAllReminders()

        // Cancellation has already run, so any other dayCount, such as 0 or 4, just clears all day
        // reminders and schedules nothing.
        val remindersToSchedule = when (dayCount) {
            1 -> buildDayOneReminders()
            2 -> buildDayTwoReminders()
            3 -> buildDayThreeReminders()
            else -> return
        }

        // (B) Đặt reminder
        remindersToSchedule.forEach { rd ->
            val intent = Intent(context, AlarmNotificationReceiver::class.java).apply {
                putExtra("request_code", rd.requestCode)
                putExtra("channel_id", NotificationChannelType.SMART_REMINDER_CHANNEL.id)
                putExtra("type_id", ReminderType.START_DASH_REMINDER.id)


            }

            // Same component and request code as in cancelAllReminders, so a later cancel call
            // finds this alarm.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                rd.requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Đặt Exact để đảm bảo chính xác
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                rd.triggerInMs,
                pendingIntent
            )
        }
    }

    /**
     * Convert Calendar => millis
     */
    private fun toMillis(calendar: Calendar): Long {
        return calendar.timeInMillis
    }

    /**
     * Schedule "Yesterday Word Reminder" for next day
     * @param bookId ID of the word book
     * @param studiedWord The studied word to remind about
     */
    fun scheduleYesterdayWordReminder(bookId: String, studiedWord: String) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        if (Build.VERSION.SDK_INT > 30 && !alarmManager.canScheduleExactAlarms()) {
            return
        }

        // Create calendar for next day same time
        val calendar = Calendar.getInstance().apply {
            // Starts from now and adds one day while keeping hour, minute and seconds, so a call
            // at 20:15:07 fires at 20:15:07 the next day.
            timeInMillis = System.currentTimeMillis()
            add(Calendar.DATE, 1)

        }

        val intent = Intent(context, AlarmNotificationReceiver::class.java).apply {
            putExtra("request_code", YESTERDAY_WORD_REMINDER_REQUEST_CODE)
            putExtra("channel_id", NotificationChannelType.SMART_REMINDER_CHANNEL.id)
            // The word and book id travel as extras; because of FLAG_UPDATE_CURRENT a repeat call
            // overwrites the stored PendingIntent's extras with these newer values.
            putExtra("studied_word", studiedWord)
            putExtra("book_id", bookId)
            putExtra("type_id", ReminderType.YESTERDAY_WORD_REMINDER.id)


        }

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            YESTERDAY_WORD_REMINDER_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Schedule the alarm
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis,
            pendingIntent
        )
    }
}
