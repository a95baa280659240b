package lm;

import android.content.Context;

import androidx.preference.PreferenceManager;

/** Whether the store review was asked for already (written from TopFragment). */
public final class ReviewRequestPrefs {
    public static boolean shouldRequest(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("review_requested", false);
    }

    public static void setRequested(Context context, boolean requested) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("review_requested", requested).apply();
    }
}
