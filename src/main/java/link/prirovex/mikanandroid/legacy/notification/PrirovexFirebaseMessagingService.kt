/*
 * Handles Firebase Cloud Messaging for the app by showing an incoming notification body as a
 * system notification and passing messages whose data origin is "helpshift" to PushSupport. When
 * Firebase issues a new registration token, it is posted to the backend together with the account
 * UUID, device, OS release and Firebase user ID. The upload subscription lives in a
 * CompositeDisposable that is created in onCreate and disposed in onDestroy, so token uploads
 * depend on onCreate having run first.
 */
package link.prirovex.mikanandroid.legacy.notification

import account.AccountManager
import android.app.NotificationManager
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import link.prirovex.mikanandroid.MainActivity
import link.prirovex.mikanandroid.R
import link.prirovex.mikanandroid.legacy.data.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.legacy.data.api.v1.request.UserRequest
import support.PushSupport

class PrirovexFirebaseMessagingService : FirebaseMessagingService() {

    private lateinit var disposables: CompositeDisposable

    private fun showNotification(messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are cleared instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_ONE_SHOT means the tap intent can fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val channelId = getString(R.string.default_notification_channel_id)

        val builder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_mukeo)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher_foreground))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setVibrate(longArrayOf(0, 400))
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O; re-creating a channel with an existing ID is
        // allowed, so this runs on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = getString(R.string.default_notification_channel_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed ID 0 makes each new notification replace the previous one rather than add
        // another.
        notificationManager.notify(0, builder.build())
    }

    private fun uploadFirebaseToken(token: String) {
        val uuid =  AccountManager.getInstance().getUuid(this)
        // Null when no Firebase user is signed in, and is sent that way.
        val firebaseUid = FirebaseAuth.getInstance().uid
        val request = UserRequest()
            .setUuid(uuid)
            .setPlatform(Build.DEVICE)
            .setOs(Build.VERSION.RELEASE)
            .setFirebaseUid(firebaseUid)
            .setFirebaseToken(token)
        val service = PrirovexV1ServiceCreator.getService(this)

        // Fire-and-forget: the result and any error are ignored, and the subscription is tied to
        // the service so onDestroy cancels a pending upload.
        service.postUserRx(request)
            .subscribeOn(Schedulers.newThread())
            .subscribeBy(onError = { })
            .addTo(disposables)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = message.data
        // Helpshift messages are handed to PushSupport but still reach the body display below if
        // they carry a notification.
        if (data["origin"] == "helpshift") {
            PushSupport.handlePushMessage(this, data)
        }

        // 表示
        message.notification?.body?.let { showNotification(it) }
    }

    override fun onCreate() {
        super.onCreate()
        disposables = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Each token refresh triggers a separate upload.
        uploadFirebaseToken(token)
    }
}
