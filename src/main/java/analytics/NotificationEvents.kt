/*
 * Logs notification permission answers, the rationale dialog, local reminder changes and sent or
 * opened notifications through EventTracker. Each method fills a map with fixed keys and passes
 * one action, adding location and target only where a screen or dialog is involved.
 */
package analytics

import java.util.HashMap

object NotificationEvents {
    fun logRemoteNotificationAccepted(caller: String, permissionType: String = "") {
        val data = HashMap<String, Any>()
        data["caller"] = caller
        data["permission_type"] = permissionType
        EventTracker.track(EventAction.ACCEPT_REMOTE_NOTIFICATION, data)
    }

    /**
     * Dismissal and acceptance share the CLICK action and the notification_rationale_dialog
     * target; only action_flag, false here and true in logRationaleAccepted, tells them apart.
     */
    fun logRationaleDismissed(location: String) {
        val data = HashMap<String, Any>()
        data["action_flag"] = false
        EventTracker.track(
            EventAction.CLICK,
            data,
            location,
            "notification_rationale_dialog"
        )
    }

    fun logRationaleAccepted(location: String) {
        val data = HashMap<String, Any>()
        data["action_flag"] = true
        EventTracker.track(
            EventAction.CLICK,
            data,
            location,
            "notification_rationale_dialog"
        )
    }

    /**
     * Mirrors logRemoteNotificationAccepted, but here permissionType has no default.
     */
    fun logRemoteNotificationDenied(caller: String, permissionType: String) {
        val data = HashMap<String, Any>()
        data["caller"] = caller
        data["permission_type"] = permissionType
        EventTracker.track(EventAction.DENY_REMOTE_NOTIFICATION, data)
    }

    /**
     * Passes no data map, only where the dialog was shown and which dialog it was.
     */
    fun logRationaleImpression(location: String) {
        EventTracker.track(
            EventAction.IMPRESSION,
            location = location,
            target = "notification_rationale_dialog"
        )
    }

    /**
     * pushId is stored under notification_id and channelId under notification_channel_id.
     * logNotificationSent writes the same keys, so sent and opened events share one layout.
     */
    fun logNotificationOpened(
        title: String,
        description: String,
        imageUrl: String,
        imageIcon: String,
        time: Long,
        channelId: String,
        pushId : String
    ) {
        val data = HashMap<String, Any>()
        data["title"] = title
        data["description"] = description
        data["image_url"] = imageUrl
        data["image_icon"] = imageIcon
        data["notification_id"] = pushId
        data["notification_channel_id"] = channelId
        data["time"] = time
        EventTracker.track(EventAction.OPEN_NOTIFICATION, data)
    }

    /**
     * reminderCount is stored as passed, not taken from reminders.size. The third argument is the
     * edit_reminder location, the slot that logRationaleDismissed fills with its location.
     */
    fun logLocalReminderRegistered(reminders: List<String>, reminderCount: Int, notificationChannels: List<String?>) {
        val data = HashMap<String, Any>()
        data["reminders"] = reminders
        data["reminder_count"] = reminderCount
        data["notification_channels"] = notificationChannels
        EventTracker.track(EventAction.REGISTER_LOCAL_REMINDER, data, "edit_reminder")
    }

    /**
     * Same keys and location as registration; only the action differs.
     */
    fun logLocalReminderRemoved(reminders: List<String>, reminderCount: Int, notificationChannels: List<String?>) {
        val data = HashMap<String, Any>()
        data["reminders"] = reminders
        data["reminder_count"] = reminderCount
        data["notification_channels"] = notificationChannels
        EventTracker.track(EventAction.REMOVE_LOCAL_REMINDER, data, "edit_reminder")
    }

    fun logNotificationSent(
        title: String,
        description: String,
        imageUrl: String,
        imageIcon: String,
        time: Long,
        channelId: String,
        pushId:String
    ) {
        val data = HashMap<String, Any>()
        data["title"] = title
        data["description"] = description
        data["image_url"] = imageUrl
        data["image_icon"] = imageIcon
        data["notification_id"] = pushId
        data["notification_channel_id"] = channelId
        data["time"] = time
        EventTracker.track(EventAction.SEND_NOTIFICATION, data)
    }
}
