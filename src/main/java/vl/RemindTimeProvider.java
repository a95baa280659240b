package vl;

import android.content.Context;

import java.util.List;

import app.notification.alarm.ReminderSettings;
import link.mikan.mikanandroid.ui.onboarding.RemindTime;
import kotlin.Pair;

/** The learning reminders' times (written from TopFragment): the app's reminder settings, all times and those switched on. */
public class RemindTimeProvider {
    public Pair<List<RemindTime>, List<RemindTime>> getRemindTimes(Context context) {
        return new ReminderSettings().getRemindTimes(context);
    }
}
