package lm;

import android.content.Context;

import link.mikan.mikanandroid.utils.SoundPreferences;

/** Whether the tests' sounds are on (written from the Realm-era rank-up test): the app's sound setting. */
public final class SoundPrefs {
    public static boolean isOn(Context context) { return SoundPreferences.isSoundOn(context); }

    public static void setOn(Context context, boolean on) { SoundPreferences.setSoundOn(context, on); }
}
