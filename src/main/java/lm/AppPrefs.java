package lm;

import android.content.Context;

import app.util.SettingsStore;
import link.mikan.mikanandroid.utils.ScreenHelper;

/** The drawer home's learn mode (written from TopFragment): the mode the app's settings keep (2 test, 3 cards, 4 speaking). */
public final class AppPrefs {
    public static int getLearnMode(Context context) {
        return SettingsStore.INSTANCE.getMode(context);
    }

    /** The test's mode ("EnglishToJapanese", "JapaneseToEnglish", "Listening"): the app's test type. */
    public static String getTestMode(Context context) {
        return ScreenHelper.getTestType(context);
    }

    /** How many times the named test was taken, this one counted. */
    public static int getCount(Context context, String name) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("drawer_account", Context.MODE_PRIVATE);
        int count = prefs.getInt("count_" + name, 0) + 1;
        prefs.edit().putInt("count_" + name, count).apply();
        return count;
    }
}
