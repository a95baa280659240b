package lm;

import android.content.Context;

import androidx.preference.PreferenceManager;

/** The step of the first-run tutorial the user is at (written from TopFragment): -1 before the home's first step. */
public final class TutorialStep {
    public static int get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("tutorial_step", -1);
    }

    public static void set(Context context, int step) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("tutorial_step", step).apply();
    }
}
