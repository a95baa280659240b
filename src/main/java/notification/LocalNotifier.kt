package notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.notification.alarm.PushAlarmBuilder
import app.notification.alarm.ReminderKind
import push.NotificationCategory

/**
 * The test result's local pushes (written from its calls), on the app's alarm builder: the shown ones
 * cancelled, one scheduled some minutes on, one shown now by its kind's id.
 */
object LocalNotifier {
    fun cancelAll(context: Context) = NotificationManagerCompat.from(context).cancelAll()

    fun schedule(context: Context, title: String, message: String, delayMinutes: Int, category: NotificationCategory) =
        PushAlarmBuilder(ReminderKind.NOT_ACHIEVE_TARGET)
            .withRequestCode(ReminderKind.NOT_ACHIEVE_TARGET.id)
            .withTitle(title)
            .withMessage(message)
            .withTimeInMillis(System.currentTimeMillis() + delayMinutes * 60_000L)
            .schedule(context)

    fun show(context: Context, kindId: Int) {
        val kind = ReminderKind.values().first { it.id == kindId }
        PushAlarmBuilder(kind).withRequestCode(kindId).withTimeInMillis(System.currentTimeMillis()).schedule(context)
    }
}
