/*
 * Posts a local reminder notification when an alarm broadcast arrives, using the title, text, id
 * and destination carried as Intent extras. onReceive checks the push preference, creates the
 * notification channel on Android O and later, and posts the notification from buildNotification.
 * It then reschedules a repeating reminder one day later and runs follow-up steps for certain
 * reminder types. buildNotification reads the same extras again and forwards them to the Activity
 * opened on tap. Any exception in onReceive is caught and printed, so a bad extra silently stops
 * the remaining steps.
 */
package link.prirovex.mikanandroid.legacy.notification.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.preference.PreferenceManager;

import push.LocalPushScheduler;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.home.HomeActivity;
import link.prirovex.mikanandroid.legacy.ui.home.DrawerActivity;

import account.AccountManager;

import navigation.PushSettings;

import reminder.ReminderBuilder;
import reminder.ReminderType;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so notifications are shown unless the preference has been explicitly
        // set to false.
        final boolean enabled = preferences.getBoolean(context.getString(R.string.key_preferences_push_notification_enabled), true);
        if (!enabled) {
            return;
        }
        try {
            // The notification id is also the ReminderType code that the checks at the end of this
            // method compare against.
            final int notificationId = intent.getIntExtra("key_notification_id", 0);
            final boolean isRepeating = intent.getBooleanExtra("key_push_is_repeating", false);
            final int requestCode = intent.getIntExtra("request_code", 1000);
            long pushTimeInMillis = intent.getLongExtra("key_push_time_in_millis", 0);
            final String title = intent.getStringExtra("local_push_title");
            final String messageText = intent.getStringExtra("local_push_content_text");
            final String destinationKey = intent.getStringExtra("key_drawer_navigation_destination");
            // valueOf throws if the destination extra is absent or names no Destination constant;
            // the catch below swallows it, and nothing is posted or rescheduled.
            final PushSettings.Destination destination = PushSettings.Destination.valueOf(destinationKey);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (getSdkInt() >= Build.VERSION_CODES.O) {
                String name = context.getString(R.string.notification_channel_name_learning_reminder);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The channel id must match the one given to NotificationCompat.Builder in
                // buildNotification.
                NotificationChannel channel = new NotificationChannel("prirovex_local_reminder", name, importance);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            if (notificationManager != null) {
                Notification notification = buildNotification(intent, context);
                // Posting with an id that is already showing replaces that notification instead of
                // adding a second one.
                notificationManager.notify(notificationId, notification);
            }

            if (isRepeating) {
                // 毎日繰り返す通知の場合は、24時間後に再度セットする
                long oneDay = 24 * 3600 * 1000;
                // Example: a reminder at 1,000 ms moves to 86,401,000 ms; the int product
                // 86,400,000 fits without overflow. notifyNotAchieved below receives this advanced
                // time when the reminder repeats.
                pushTimeInMillis += oneDay;
                // Rebuilds the reminder from the extras just read, under the same request code, so
                // the next firing repeats this one.
                new ReminderBuilder(ReminderType.REMINDER).setRequestCode(requestCode).setTitle(title).setContent(messageText).setTime(pushTimeInMillis).build().setDestination(destination).schedule(context);
            }

            final boolean isNotifiedToSerButPerformanceAnalysisLocalPush = notificationId == ReminderType.PERFORMANCE.getCode();
            if (isNotifiedToSerButPerformanceAnalysisLocalPush) {
                SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                defaultPreferences.edit().putBoolean("has_set_local_push", false).apply();
            }

            if (notificationId == ReminderType.NOT_ACHIEVE_TARGET.getCode()) {
                LocalPushScheduler.instance.notifyNotAchieved(title, messageText, pushTimeInMillis, notificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens HomeActivity for signed-in users and DrawerActivity otherwise, placed on its parent
     * stack so Back walks up the hierarchy.
     */
    private Notification buildNotification(Intent intent, Context context) {
        final Class<?> activity;
        if (AccountManager.getInstance().isSignedIn(context)) {
            activity = HomeActivity.class;
        } else {
            activity = DrawerActivity.class;
        }

        // Activity遷移用の TaskStackBuilder
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // 「戻る」ボタンでActivityを遷移するためにIntentを追加
        Intent transitionIntent = new Intent(context, activity); // 遷移先Activity

        final int notificationId = intent.getIntExtra("key_notification_id", 0);
        final String title = intent.getStringExtra("local_push_title");
        final String messageText = intent.getStringExtra("local_push_content_text");
        final long pushTimeInMillis = intent.getLongExtra("key_push_time_in_millis", 0);
        final String destination = intent.getStringExtra("key_drawer_navigation_destination");

        // Copies the extras to the target Activity under the same keys, so it can tell which
        // reminder was tapped.
        transitionIntent.putExtra("key_notification_id", notificationId);
        transitionIntent.putExtra("local_push_title", title);
        transitionIntent.putExtra("local_push_content_text", messageText);
        transitionIntent.putExtra("key_push_time_in_millis", pushTimeInMillis);
        transitionIntent.putExtra("key_drawer_navigation_destination", destination);
        taskStackBuilder.addParentStack(activity); // 親Activityの追加
        taskStackBuilder.addNextIntent(transitionIntent); // 遷移先Activityの追加
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this receiver
        // share one PendingIntent, whose extras are replaced by the most recent call.
        PendingIntent pendingIntent =
                taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT); // PendingIntentの生成
        // Auto-cancel removes the notification when it is tapped; the vibration pattern is no
        // delay, then 400 ms.
        Notification notification = new NotificationCompat.Builder(context, "prirovex_local_reminder")
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_mukeo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_foreground))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(messageText)
                .setVibrate(new long[]{0, 400})
                .build();
        return notification;
    }

    private int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
