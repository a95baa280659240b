/*
 * Receives scheduled reminder broadcasts and turns them into smart-reminder notifications.
 * onReceive checks notification readiness and reads the channel, type, request code, word and book
 * extras. When the smart-reminder setting is on, it sends yesterday-word types to
 * showYesterdayWordReminder and start-dash types to showStartDashReminder. Each of these builds a
 * title and text, loads a bitmap, creates the smart-reminder channel and passes a
 * SetupUserActivity intent to showNotification. showNotification wraps the intent in a
 * PendingIntent, logs the send and posts the notification. The start-dash path picks both text and
 * image from the request code and shows nothing for codes it does not map.
 */
package link.mikan.mikanandroid.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import analytics.NotificationEvents
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.util.NotificationPermissionUtil
import app.reminder2.NotificationChannelType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.setup.SetupUserActivity
import reminder.ReminderType

@AndroidEntryPoint
class AlarmNotificationReceiver : Hilt_AlarmNotificationReceiver() {

  /**
   * Injected when super.onReceive runs; read for the nickname and the smart-reminder setting.
   */
  @Inject
  lateinit var userManager: AppPreferences

  /**
   * 通知を表示できるかどうかをチェックします
   */
  private fun isNotificationAllowed(context: Context): Boolean {
    // Returns whatever NotificationPermissionUtil decides; when this is false, onReceive stops
    // before reading any extra.
    return NotificationPermissionUtil.isNotificationReady(context)
  }

  /**
   * リマインダーの種類に応じた通知の文章を返します
   */
  private fun buildReminderText(context: Context, reminderId: Int): Pair<String, String>? {
    // Nicknames longer than five characters are cut to five plus an ellipsis, e.g. "abcdefgh"
    // becomes "abcde...", while five or fewer characters pass unchanged.
    var nickName = userManager.getNickname(context)
    if (nickName.length > 5) {
      nickName = nickName.substring(0, 5) + "..."
    }
    // Returns title to text; only the formats for 11700 and 32100 insert the nickname, 11130 has
    // empty text, and any other id returns null so the caller posts nothing.
    return when (reminderId) {
      11130 -> context.getString(R.string.notification_text_reminder_portal_title) to ""
      11700 -> context.getString(R.string.notification_text_reminder_start_dash8_title, nickName) to context.getString(R.string.notification_text_reminder_start_dash8_text)
      12100 -> context.getString(R.string.notification_text_reminder_start_dash8_forget_title) to context.getString(R.string.notification_text_reminder_start_dash8_forget_text)
      21700 -> context.getString(R.string.notification_text_reminder_start_dash9_title) to context.getString(R.string.notification_text_reminder_start_dash9_text)
      22100 -> context.getString(R.string.notification_text_reminder_start_dash9_forget_title) to context.getString(R.string.notification_text_reminder_start_dash9_forget_text)
      31130 -> context.getString(R.string.notification_text_reminder_start_dash10_title) to context.getString(R.string.notification_text_reminder_start_dash10_text)
      31700 -> context.getString(R.string.notification_text_reminder_start_dash10_forget_title) to context.getString(R.string.notification_text_reminder_start_dash10_forget_text)
      32100 -> context.getString(R.string.notification_text_reminder_start_dash12_forget_title, nickName) to context.getString(R.string.notification_text_reminder_start_dash12_forget_text)
      else -> null
    }
  }

  /**
   * 指定したパラメータで通知チャンネルを作成します
   */
  private fun createChannel(context: Context, id: String, importance: Int, name: String, description: String) {
    // On API 26+ a notification for a channel that does not exist is not shown, so this runs
    // before every notify; re-creating an existing id is allowed and does not reset settings the
    // user changed.
    val notificationChannel = NotificationChannel(
      id, name, importance
    )
    notificationChannel.description = description
    val notificationManager = ContextCompat.getSystemService(context, NotificationManager::class.java)
    // If the system service is unavailable, the channel is not created and no error is raised.
    notificationManager?.createNotificationChannel(notificationChannel)
  }

  /**
   * リマインダー通知を表示します
   */
  private fun showStartDashReminder(context: Context, reminderId: Int, channelId: String, typeId: String) {
    // Both lookups cover the same eight ids, so a known id gets text and image, while an unknown
    // id or an unloadable drawable ends the method with nothing posted.
    val pair: Pair<String, String> = buildReminderText(context, reminderId) ?: return
    val title = pair.first
    val text = pair.second
    val largeIcon = loadReminderIcon(context, reminderId) ?: return
    val channelInfo = NotificationChannelType.SMART_REMINDER_CHANNEL
    // On API 26+ the channel's importance, not the builder's PRIORITY_DEFAULT, decides how
    // intrusively the notification alerts.
    createChannel(context, channelId, NotificationManager.IMPORTANCE_HIGH, channelInfo.channelName, channelInfo.description)
    val plannedAt = System.currentTimeMillis()
    // The planned count and collapse key are passed empty here, and plannedAt is the moment the
    // broadcast is handled.
    showNotification(context, SetupUserActivity.createNotificationIntent(context, true, "notification", title, text, "", "", plannedAt, channelId, typeId), reminderId, typeId, channelId, title, text, largeIcon)
  }

  /**
   * The text comes from the studied-word extra and the image is fixed, so reminderId only serves
   * as the PendingIntent request code; an empty word or book id from onReceive passes through as
   * is.
   */
  private fun showYesterdayWordReminder(context: Context, reminderId: Int, studiedWord: String, bookId: String, channelId: String, typeId: String) {
    var nickName = userManager.getNickname(context)
    if (nickName.length > 5) {
      nickName = nickName.substring(0, 5) + "..."
    }
    val channelInfo = NotificationChannelType.SMART_REMINDER_CHANNEL
    createChannel(context, channelId, NotificationManager.IMPORTANCE_HIGH, channelInfo.channelName, channelInfo.description)
    val plannedAt = System.currentTimeMillis()
    val title = context.getString(R.string.notification_title_show_yesterday_word, nickName)
    val text = context.getString(R.string.notification_text_show_yesterday_word, studiedWord)
    val ic = ContextCompat.getDrawable(context, R.drawable.img_reminder_yesterday_word)
    // If the drawable cannot be loaded, the method returns before any channel is used, any event
    // is logged or anything is posted.
    val largeIcon = ic?.toBitmap() ?: return
    showNotification(context, SetupUserActivity.createYesterdayWordIntent(context, bookId, true, "notification", title, text, "", "", plannedAt, channelId, typeId), reminderId, typeId, channelId, title, text, largeIcon)
  }

  /**
   * 通知を表示します
   */
  private fun showNotification(context: Context, intent: Intent, reminderId: Int, typeId: String, channelId: String, title: String, text: String, icon: Bitmap) {
    // This time is taken separately from the plannedAt the caller put into the intent, so the
    // logged and intent values can differ by a few milliseconds.
    val plannedAt = System.currentTimeMillis()
    // The id is the current millisecond truncated to Int, so reminders posted at different moments
    // normally get distinct ids and stack instead of replacing each other.
    val notificationId = System.currentTimeMillis().toInt()
    // The request code is reminderId; FLAG_UPDATE_CURRENT lets a later reminder with the same code
    // and a matching intent (extras are not compared) overwrite the extras of an earlier pending
    // tap intent.
    val pendingIntent = PendingIntent.getActivity(context, reminderId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    // The same bitmap serves as the expanded big picture and the collapsed large icon; when
    // expanded, the summary line shows the text.
    val notificationBuilder = NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(text).bigPicture(icon)
    val builder = NotificationCompat.Builder(context, channelId)
      .setStyle(notificationBuilder)
      .setColor(ContextCompat.getColor(context, R.color.notification_color))
      .setSmallIcon(R.drawable.ic_notification)
      .setContentTitle(title)
      .setContentText(text)
      .setLargeIcon(icon)
      .setContentIntent(pendingIntent)
      .setCategory(NotificationCompat.CATEGORY_REMINDER)
      .setAutoCancel(true)
      .setPriority(NotificationCompat.PRIORITY_DEFAULT)
    // The event is logged just before notify, so it is recorded even if the system then suppresses
    // the notification.
    val notificationManager = NotificationManagerCompat.from(context)
    // 通知イベントをログに送信
    NotificationEvents.logNotificationSent(title, text, "", "", plannedAt, channelId, typeId)
    // 通知を表示
    notificationManager.notify(notificationId, builder.build())
  }

  /**
   * リマインダーの種類に応じた通知の画像を返します
   */
  private fun loadReminderIcon(context: Context, reminderId: Int): Bitmap? {
    // Several ids share a drawable; an id with no entry yields null, which makes
    // showStartDashReminder post nothing.
    val iconResId = when (reminderId) {
      11130 -> R.drawable.img_reminder_day1_noon
      11700 -> R.drawable.img_reminder_evening
      12100 -> R.drawable.img_reminder_day1_night
      21700 -> R.drawable.img_reminder_evening
      22100 -> R.drawable.img_reminder_day2_night
      31130 -> R.drawable.img_reminder_day2_night
      31700 -> R.drawable.img_reminder_evening
      32100 -> R.drawable.img_reminder_day1_noon
      else -> null
    }
    return if (iconResId != null) {
      ContextCompat.getDrawable(context, iconResId)?.toBitmap()
    } else null
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    // The Hilt base class injects userManager here, so this call must come before any use of it.
    super.onReceive(context, intent)
    // nullチェック
    if (context == null) return
    if (intent == null) return
    // 通知を表示可能かチェック
    if (!isNotificationAllowed(context)) return
    // インテントからパラメータを取得
    val channelId = intent.getStringExtra("channel_id") ?: return
    // A missing channel or type extra drops the broadcast; a missing request code becomes 0, which
    // neither start-dash mapping knows.
    val typeId = intent.getStringExtra("type_id") ?: return
    val reminderId = intent.getIntExtra("request_code", 0)
    // A missing word or book id defaults to an empty string instead of stopping a yesterday-word
    // reminder.
    val studiedWord = intent.getStringExtra("studied_word") ?: ""
    val bookId = intent.getStringExtra("book_id") ?: ""
    // 通知を表示
    if (channelId == NotificationChannelType.SMART_REMINDER_CHANNEL.id && userManager.isNotificationSmartReminder(context)) {
      // These are two independent checks; a type matching neither id is ignored, as is any other
      // channel or a disabled smart-reminder setting.
      if (typeId == ReminderType.YESTERDAY_WORD_REMINDER.id)
        showYesterdayWordReminder(context, reminderId, studiedWord, bookId, channelId, typeId)
      if (typeId == ReminderType.START_DASH_REMINDER.id)
        showStartDashReminder(context, reminderId, channelId, typeId)
    }
  }

  companion object
}
