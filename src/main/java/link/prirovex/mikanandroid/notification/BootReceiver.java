/*
 * Restores the daily reminder after the device boots. It reads the reminder flag and time from the
 * default shared preferences and passes them to LocalNotificationScheduler.
 */
package link.prirovex.mikanandroid.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import link.prirovex.mikanandroid.notification.local.LocalNotificationScheduler;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action reaching this receiver is ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            scheduleReminderIfEnabled(context);
        }
    }

    private void scheduleReminderIfEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The flag defaults to false, so nothing is scheduled until the reminder has been switched
        // on and saved.
        boolean isReminderOn = sharedPreferences.getBoolean("key_reminder_on", false);
        if (isReminderOn) {
            // A missing hour or minute falls back to 0, so an unset time schedules for 00:00.
            int hour = sharedPreferences.getInt("key_reminder_hour", 0); // 時
            int minute = sharedPreferences.getInt("key_reminder_minute", 0); // 分
            LocalNotificationScheduler.schedule(context, hour, minute);
        }
    }
}
