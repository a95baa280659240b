package lm;

import android.content.Context;

import link.mikan.mikanandroid.utils.ScreenMetrics;

/** A test question's time limit in ms (written from the Realm-era rank-up test): the app's choice time limit. */
public final class TimeLimitPrefs {
    public static int getTimeLimit(Context context) { return ScreenMetrics.getWordTimeLimit(context); }
}
