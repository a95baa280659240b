/*
 * Keeps learning reminder times in default shared preferences as JSON lists of RemindTime, one for
 * all times and one for the checked ones, and schedules or cancels their alarms through
 * PushAlarmBuilder. Saving cancels the previously checked alarms, stores the new lists, and
 * schedules one alarm per checked time. One-hour reviews store a flag key built from date, book id
 * and epoch second. cancelOutdatedReviews parses that key back into the alarm's request code, and
 * bookCount counts the keys.
 */
package app.notification.alarm

import kotlinx.serialization.json.Json
import kotlinx.serialization.encodeToString
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import link.mikan.mikanandroid.ResourceIds
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.notification.local.AlarmReceiver
import link.mikan.mikanandroid.ui.onboarding.RemindTime

object ReminderRepository {
  /**
   * Rebuilds a broadcast PendingIntent that matches one made by PushAlarmBuilder with the same
   * request code, then cancels both the PendingIntent and its alarm.
   */
  private fun cancelAlarm(context: Context, requestCode: Int) {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    val intent = Intent(context, AlarmReceiver::class.java).apply {
      putExtra("request_code", requestCode)
    }
    val pendingIntent =
      PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    pendingIntent.cancel()
    alarmManager.cancel(pendingIntent)
  }

  /**
   * Dismisses shown notifications whose ids equal each ReminderKind id; scheduled alarms stay in
   * place.
   */
  fun cancelAllNotifications(context: Context) {
    val notificationManager =
      context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    for (reminderKind in ReminderKind.entries) {
      notificationManager.cancel(reminderKind.id)
    }
  }

  /**
   * Returns all reminders and the checked ones. When both single hour and minute keys are set,
   * that one time replaces the stored checked list.
   */
  fun loadReminders(context: Context): Pair<List<RemindTime>, List<RemindTime>> {
    val pref = PreferenceManager.getDefaultSharedPreferences(context)

    // A missing key gives an empty list.
    val reminderList: List<RemindTime> = pref.getString("key_reminders", null)?.let {
      Json.decodeFromString<List<RemindTime>>(it)
    } ?: emptyList()
    val checkedList: List<RemindTime> = loadReminderTime(context)?.let {
      listOf(it)
    } ?: pref.getString("key_checked_reminders", null)?.let {
      Json.decodeFromString<List<RemindTime>>(it)
    } ?: emptyList()
    return reminderList to checkedList
  }

  fun saveReminders(context: Context, remindTimes: List<RemindTime>, checkedRemindTime: List<RemindTime>) {
    val pref = PreferenceManager.getDefaultSharedPreferences(context)

    // Removing the single-time keys makes loadReminders use the stored checked list afterwards.
    loadReminderTime(context)?.let {
      pref.edit {
        remove("key_reminder_hour_of_day")
        remove("key_reminder_minute")
      }
    }
    // Clears any alarm whose request code is the REMINDER kind's own id.
    cancelAlarm(context, ReminderKind.REMINDER.id)

    // Must run before the lists are overwritten below, or the old request codes could no longer be
    // read and those alarms would stay set.
    pref.getString("key_checked_reminders", null)?.let {
      val checked = Json.decodeFromString<List<RemindTime>>(it)
      for (remindTime in checked) {
        cancelAlarm(context, remindTime.alarmManagerRequestCode)
      }
    }
    val title = context.getString(ResourceIds.reminderTitle)
    val message = context.getString(ResourceIds.reminderMessage)

    pref.edit {
      putString("key_reminders", Json.encodeToString(remindTimes))
      putString("key_checked_reminders", Json.encodeToString(checkedRemindTime))
      val preferencesSubtitle = checkedRemindTime.let {
        if (it.isEmpty()) context.getString(ResourceIds.noReminder)
        else {
          // Sorts by minutes since midnight, e.g. 7:30 gives 450 and 21:00 gives 1260, so the
          // subtitle lists the earliest time first.
          it.sortedBy { remindTime -> remindTime.hour * 60 + remindTime.minute }.joinToString(",") {
            it.timeText
          }
        }
      }
      putString("key_preferences_learning_reminder", preferencesSubtitle)
    }

    checkedRemindTime.forEach { remindTime ->
      val now = Calendar.getInstance()
      // Move to tomorrow when today's reminder time has already passed
      if (now.get(Calendar.HOUR_OF_DAY) > remindTime.hour || (now.get(Calendar.HOUR_OF_DAY) == remindTime.hour && now.get(Calendar.MINUTE) > remindTime.minute)) {
        // At 22:10, a 21:00 reminder moves to tomorrow; at 21:00 itself the minutes are equal, so
        // it stays today.
        now.add(Calendar.DATE, 1)
      }
      // Seconds and milliseconds keep their current values; only hour and minute are replaced.
      now.set(Calendar.HOUR_OF_DAY, remindTime.hour)
      now.set(Calendar.MINUTE, remindTime.minute)

      PushAlarmBuilder(ReminderKind.REMINDER)
        .withRequestCode(remindTime.alarmManagerRequestCode)
        .withTitle(title)
        .withMessage(message)
        .withTimeInMillis(now.timeInMillis)
        .asRepeating()
        .schedule(context)
    }
  }

  /**
   * Cancels the alarm behind every one-hour review key and then removes all those keys. The suffix
   * after the prefix is date_bookId_epochSecond, so "yyyyMMdd_b1_1700003600" splits into the book
   * id "b1" and 1700003600 seconds, which are rehashed into the request code.
   */
  fun cancelOutdatedReviews(context: Context) {
    val pref = PreferenceManager.getDefaultSharedPreferences(context)
    val scheduledKeys = pref.all.keys
      .filter { it.startsWith("one_hour_total_review_scheduled_") }
    if (scheduledKeys.isEmpty()) return
    for (key in scheduledKeys) {
      val parts = key.removePrefix("one_hour_total_review_scheduled_").split('_')
      // Malformed keys are skipped here but are still removed below.
      if (parts.size < 3) continue
      val bookId = parts[1]
      val scheduledEpochSecond = parts[2].toLongOrNull() ?: continue
      cancelAlarm(context, hashRequestCode(bookId, scheduledEpochSecond))
    }
    pref.edit { for (k in scheduledKeys) remove(k) }
  }

  /**
   * Schedules a review alarm bookReviewInterval seconds from now and returns 1. It returns 0 when
   * AppPreferences already marks this book for today or reports no room today, when the interval
   * is zero or negative, or when the key was already claimed.
   */
  fun scheduleOneHourReview(
    context: Context,
    bookId: String,
    bookReviewInterval: Long,
    zoneId: ZoneId
  ): Int {
    val firstLearningEpoch = Instant.now().epochSecond
    val reviewReminderSecond = firstLearningEpoch + bookReviewInterval
    val today = ZonedDateTime.now(zoneId).toLocalDate()
    // BASIC_ISO_DATE yields yyyyMMdd for the day in zoneId, so day boundaries follow that zone.
    val dateKey = DateTimeFormatter.BASIC_ISO_DATE.format(today)
    val prefs = AppPreferences.getInstance()

    if (prefs.isOneHourReviewScheduled(context, dateKey, bookId)) return 0
    if (!prefs.canScheduleOneHourReview(context, dateKey)) return 0
    if (reviewReminderSecond <= firstLearningEpoch) return 0

    val scheduleKey = reviewScheduledKey(dateKey, bookId, reviewReminderSecond)
    if (!claimScheduleKey(context, scheduleKey)) return 0

    // cancelOutdatedReviews recomputes this same hash from the stored key.
    val requestCode = hashRequestCode(bookId, reviewReminderSecond)
    // AlarmManager works in milliseconds, so epoch seconds are multiplied by 1000.
    scheduleAlarm(context, requestCode, reviewReminderSecond * 1000L)
    prefs.setOneHourReviewScheduled(context, dateKey, bookId)
    prefs.incrementOneHourReviewCount(context, dateKey)
    return 1
  }

  // Counts the one-hour reviews claimed for this book on the day that dayMillis falls on in zoneId.
  fun bookCount(context: Context, bookId: String, dayMillis: Long, zoneId: ZoneId): Int {
    val dateKey = DateTimeFormatter.BASIC_ISO_DATE.format(Instant.ofEpochMilli(dayMillis).atZone(zoneId).toLocalDate())
    val prefix = "one_hour_total_review_scheduled_${dateKey}_${bookId}_"
    return PreferenceManager.getDefaultSharedPreferences(context).all.keys.count { it.startsWith(prefix) }
  }

  private fun reviewScheduledKey(dateKey: String, bookId: String, epochSecond: Long) =
    "one_hour_total_review_scheduled_${dateKey}_${bookId}_${epochSecond}"

  // Returns false when the key was already set, otherwise sets it and returns true
  private fun claimScheduleKey(context: Context, key: String): Boolean {
    val pref = PreferenceManager.getDefaultSharedPreferences(context)
    if (pref.getBoolean(key, false)) return false
    pref.edit { putBoolean(key, true) }
    return true
  }

  /**
   * The multiplications may overflow. Masking with 0x7FFFFFFF clears the sign bit, so a sum of -5
   * becomes 2147483643 and the code is never negative.
   */
  private fun hashRequestCode(bookId: String, epochSecond: Long, offset: Int = 0): Int =
    ((bookId.hashCode() * 31 + epochSecond.hashCode() * 7 + offset) and 0x7FFFFFFF)

  /**
   * No title or message is set, so this alarm carries empty strings for both.
   */
  private fun scheduleAlarm(context: Context, requestCode: Int, timeInMillis: Long) {
    PushAlarmBuilder(ReminderKind.ONE_HOUR_TOTAL_REVIEW)
      .withRequestCode(requestCode)
      .withTimeInMillis(timeInMillis)
      .schedule(context)
  }

  /**
   * -1 marks a missing value; a RemindTime is returned only when both hour and minute are stored.
   */
  private fun loadReminderTime(context: Context): RemindTime? {
    val pref = PreferenceManager.getDefaultSharedPreferences(context)
    val hour = pref.getInt("key_reminder_hour_of_day", -1)
    val minute = pref.getInt("key_reminder_minute", -1)
    return if (hour == -1 || minute == -1) {
      null
    } else {
      RemindTime(hour, minute)
    }
  }
}
