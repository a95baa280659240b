/*
 * Builds and schedules one local push alarm. Each with-method and asRepeating stores a value on
 * the builder and returns it for chaining. schedule then reads those values once, adds a channel
 * id and type id chosen by the reminder kind, and packs all of them into a broadcast intent for
 * AlarmReceiver before handing it to AlarmManager at timeInMillis. Every setting must be made
 * before schedule. On API above 30, schedule returns without setting anything when exact alarms
 * are not permitted.
 */
package app.notification.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.reminder2.NotificationChannelType
import reminder.ReminderType
import link.mikan.mikanandroid.notification.local.AlarmReceiver
import link.mikan.mikanandroid.ui.setup.SetupUserActivity

class PushAlarmBuilder(private val notificationType: ReminderKind) {
  private var requestCode: Int = 0
  /**
   * Wall-clock epoch milliseconds, used with RTC_WAKEUP; stays 0 if never set.
   */
  private var timeInMillis: Long = 0
  /**
   * Only passed on as an extra; the AlarmManager call made here fires once.
   */
  private var repeating: Boolean = false
  private var title: String = ""
  private var message: String = ""


  fun schedule(context: Context) {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // Exits before any intent is built, so nothing is scheduled and no error is reported.
    if (Build.VERSION.SDK_INT > 30 && !alarmManager.canScheduleExactAlarms()) return
    // Kinds other than REMINDER and ONE_HOUR_TOTAL_REVIEW get empty channel and type ids.
    val (channelId, typeId) = when (notificationType) {
      ReminderKind.REMINDER ->
        NotificationChannelType.CUSTOM_REMINDER_CHANNEL.id to ReminderType.EVERYDAY_CUSTOM_REMINDER.id

      ReminderKind.ONE_HOUR_TOTAL_REVIEW ->
        NotificationChannelType.SMART_REMINDER_CHANNEL.id to ReminderType.ONE_HOUR_TOTAL_REVIEW_REMINDER.id

      else -> "" to ""
    }
    val alarmIntent = Intent(context, AlarmReceiver::class.java).let {
      it.putExtra("channel_id", channelId)
      it.putExtra("type_id", typeId)
      it.putExtra("request_code", requestCode)
      it.putExtra("local_push_title", title)
      it.putExtra("local_push_content_text", message)
      it.putExtra("key_push_time_in_millis", timeInMillis)
      it.putExtra("key_push_is_repeating", repeating)
      it
    }

    // PendingIntents match on request code and target, not extras, so a later alarm with the same
    // request code replaces this one through FLAG_UPDATE_CURRENT. ReminderRepository.cancelAlarm
    // builds the same match to cancel it.
    val alarmPendingIntent =
      PendingIntent.getBroadcast(
          context,
          requestCode, alarmIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
      )

    // Falls back to SetupUserActivity when the package has no launch intent.
    val showIntent =
      (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(
          context, SetupUserActivity::class.java
      )).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
      }

    val showPendingIntent = PendingIntent.getActivity(
        context, requestCode, showIntent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    val canScheduleExactAlarm =
      if (Build.VERSION.SDK_INT >= 31) { alarmManager.canScheduleExactAlarms() } else true

    if(canScheduleExactAlarm) {
      alarmManager.setExactAndAllowWhileIdle(
        AlarmManager.RTC_WAKEUP, timeInMillis, alarmPendingIntent
      )
    } else {
      alarmManager.setAlarmClock(
        AlarmManager.AlarmClockInfo(timeInMillis, showPendingIntent),
        alarmPendingIntent)
    }
  }

  fun asRepeating(): PushAlarmBuilder {
    repeating = true
    return this
  }
  fun withMessage(message: String): PushAlarmBuilder {
    this.message = message
    return this
  }

  fun withRequestCode(requestCode: Int): PushAlarmBuilder {
    this.requestCode = requestCode
    return this
  }

  fun withTimeInMillis(timeInMillis: Long): PushAlarmBuilder {
    this.timeInMillis = timeInMillis
    return this
  }



  fun withTitle(title: String): PushAlarmBuilder {
    this.title = title
    return this
  }
}
