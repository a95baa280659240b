package link.mikan.mikanandroid.ui.home

import android.content.Context
import link.mikan.mikanandroid.notification.local.LocalNotificationManager

/** Whether the drawer offers the learning reminder after a purchase (written from DrawerActivity): only while no reminder is on. */
class ReminderPolicy(private val notifications: LocalNotificationManager) {
    fun shouldShowReminder(context: Context): Boolean = !notifications.hasActiveReminders(context)
}
