/*
 * Handles Firebase Cloud Messaging callbacks for push notifications and token refreshes.
 * onMessageReceived stops if POST_NOTIFICATIONS is not granted. If the message origin is helpshift
 * and the various-info setting is on, it forwards the data to SupportManager. It then passes any
 * notification payload with its notification_type_id to showNotification. That method maps the
 * payload's channel id to a NotificationChannelType and posts only for the smart-reminder and
 * various-info channels the user has enabled, logging each post. onNewToken uploads the token with
 * device and user ids on an IO scope that onDestroy cancels.
 */
package link.mikan.mikanandroid.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.pm.PackageManager
import android.os.Build
import analytics.NotificationEvents
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.util.Logger
import app.util.SupportManager
import app.reminder2.NotificationChannelType
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.R
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.setup.SetupUserActivity

@AndroidEntryPoint
class PrirovexFirebaseMessagingService : Hilt_PrirovexFirebaseMessagingService() {

  @Inject
  lateinit var userManager: AppPreferences

  @Inject
  lateinit var prirovexV1Service: PrirovexV1Service

  /**
   * SupervisorJob keeps one failed upload from cancelling the scope, and Dispatchers.IO keeps the
   * network call off the main thread.
   */
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  /**
   * 通知の権限が許可されているかどうかをチェックします
   */
  private fun hasNotificationPermission(): Boolean {
    // Checks only this runtime permission; the user's per-channel switches are checked later in
    // showNotification.
    return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
  }

  /**
   * 指定したパラメータで通知チャンネルを作成します
   */
  private fun createNotificationChannel(id: String, importance: Int, name: String, description: String) {
    // Called before each notify because, on API 26+, a notification for a channel that does not
    // exist is not shown.
    val notificationChannel = NotificationChannel(
      id, name, importance
    )
    notificationChannel.description = description
    val notificationManager = ContextCompat.getSystemService(this, NotificationManager::class.java)
    notificationManager?.createNotificationChannel(notificationChannel)
  }

  /**
   * 既存の通知チャンネルを削除します
   */
  private fun deleteOldChannel() {
    val notificationManager = ContextCompat.getSystemService(this, NotificationManager::class.java)
    // Runs on every shown notification and removes the channel named by spark_channel_id; deleting
    // an absent channel has no effect.
    notificationManager?.deleteNotificationChannel(getString(R.string.spark_channel_id))
  }

  /**
   * 通知を表示します
   */
  private fun showNotification(notification: RemoteMessage.Notification, typeId: String) {
    // A missing or unknown channel id in the payload ends here, with nothing shown or logged.
    val channel: NotificationChannelType = NotificationChannelType.findById(notification.channelId ?: "") ?: return
    // チャンネルごとの通知設定を確認します
    when (channel) {
      // Each known channel has its own user switch; the else branch drops any other channel type.
      NotificationChannelType.SMART_REMINDER_CHANNEL -> {
        if (!userManager.isNotificationSmartReminder(this)) return
      }
      NotificationChannelType.VARIOUS_INFO_CHANNEL -> {
        if (!userManager.isNotificationVariousInfo(this)) return
      }
      else -> return
    }
    // 通知マネージャーを取得します
    val notificationManager = NotificationManagerCompat.from(this)
    // 通知IDはユニークかつシステムで表示される通知オブジェクトに対して必要です
    val notificationId = System.currentTimeMillis().toInt()
    // 通知をシステムが受け取った時刻
    val plannedAt = System.currentTimeMillis()
    // 古い通知チャンネルを削除します
    deleteOldChannel()
    // タップした時に起動するインテントを作成します
    val title = notification.title ?: ""
    // A missing title or body becomes an empty string for the intent and the log, while the
    // builder below receives the raw values.
    val text = notification.body ?: ""
    val plannedCount = notification.notificationCount.toString()
    val collapseKey = notification.tag ?: ""
    val sourceId = notification.channelId ?: ""
    // The PendingIntent below uses the notification id as request code with FLAG_ONE_SHOT, so each
    // notification gets its own tap intent that works once.
    val contentIntent = SetupUserActivity.createNotificationIntent(this, true, "notification", title, text, plannedCount, collapseKey, plannedAt, sourceId, typeId)
    // pendingIntent をインテントから作ります
    val pendingIntent = PendingIntent.getActivity(this, notificationId, contentIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
    // 通知を配信するチャンネルを作成します
    createNotificationChannel(channel.id, NotificationManager.IMPORTANCE_DEFAULT, channel.channelName, channel.description)
    // 上記チャンネルを表示するビルダーを作成します
    val notificationBuilder = NotificationCompat.Builder(this, channel.id)
      .setColor(ContextCompat.getColor(this, R.color.notification_color))
      .setSmallIcon(R.drawable.ic_notification)
      .setContentTitle(notification.title)
      .setContentText(notification.body)
      .setAutoCancel(true)
      .setVibrate(longArrayOf(0, 400))
      .setContentIntent(pendingIntent)
    // 通知イベントをログに送信
    NotificationEvents.logNotificationSent(title, text, plannedCount, collapseKey, plannedAt, sourceId, typeId)
    // 通知を表示します
    notificationManager.notify(notificationId, notificationBuilder.build())
  }

  /**
   * FCM のトークンをサーバーに送信します
   */
  private fun sendRegistrationToServer(token: String) {
    // サーバーへのリクエストに必要なデータを準備します
    val preferences = AppPreferences.getInstance()
    val userId = preferences.getUserId(this)
    val appUuid = preferences.getOrCreateUuid(this)
    val firebaseUiud = FirebaseAuth.getInstance().uid
    // The Firebase uid is null when no user is signed in to FirebaseAuth; the device name and OS
    // release describe the platform.
    val request = UserRequest()
      .withUuid(appUuid)
      .withPlatform(Build.DEVICE)
      .withOs(Build.VERSION.RELEASE)
      .withFirebaseUid(firebaseUiud)
      .withFirebaseToken(token)
    // FCMトークンの情報をサーバーに送信します
    scope.launch {
      // Any failure of putUser is caught and logged, with no retry here.
      runCatching {
        prirovexV1Service.putUser(userId, request)
      }.onSuccess {
        it.toString()
      }.onFailure { t: Throwable ->
        Logger.logError(t)
      }
    }
  }

  /**
   * Cancelling the scope stops any putUser call still in flight when the service is destroyed.
   */
  override fun onDestroy() {
    super.onDestroy()
    // スコープをキャンセルします。
    scope.cancel()
  }

  /**
   * 通知を受け取った時に呼び出されます
   * @param remoteMessage 受け取ったリモートメッセージ
   */
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    super.onMessageReceived(remoteMessage)
    // 通知が許可されていなければここでスキップ
    if (!hasNotificationPermission()) return
    // Data keys are read whether or not the message also carries a notification payload.
    val data = remoteMessage.data
    // 通知のデータから必要な情報を取得します。
    val origin = data["origin"]
    // This forwarding depends on the various-info setting but not on the payload, so it happens
    // even when nothing is shown.
    if (!origin.isNullOrEmpty() && origin == "helpshift" && userManager.isNotificationVariousInfo(this)) {
      // メッセージに含まれるデータをヘルプシフトに送信してセットします
      SupportManager.setCustomData(data)
    }
    // 通知イベントを取り出します
    val notification: RemoteMessage.Notification? = remoteMessage.notification
    // 通知イベントが null であればここでスキップ
    if (notification != null) {
      // 通知タイプを取得
      val typeId = data["notification_type_id"] ?: ""
      // 通知を表示
      showNotification(notification, typeId)
    }
  }

  /**
   * 新しい FCMトークンが取得できたときに呼び出されます
   * @param token 受け取った FCMトークン
   */
  override fun onNewToken(token: String) {
    // The upload is launched asynchronously, so this returns before the server has the token.
    super.onNewToken(token)
    // FCMトークンをサーバーに送信
    sendRegistrationToServer(token)
  }

  companion object
}
