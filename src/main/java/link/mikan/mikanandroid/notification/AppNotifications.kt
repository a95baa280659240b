/*
 * Creates one channel per NotificationChannelType entry, each with default importance and the
 * entry's id, name and description. Below API 26 it returns at once, since channels do not exist
 * there.
 */
package link.mikan.mikanandroid.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.reminder2.NotificationChannelType

/** The app's notification channels, registered once at start (Android 8 and later). */
object AppNotifications {
    fun initialize(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java)
        for (type in NotificationChannelType.entries) {
            val channel = NotificationChannel(type.id, type.channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = type.description
            manager.createNotificationChannel(channel)
        }
    }
}
