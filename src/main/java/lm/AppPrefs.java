package lm;

import android.content.Context;

import app.util.SettingsStore;

/** The drawer home's learn mode (written from TopFragment): the mode the app's settings keep (2 test, 3 cards, 4 speaking). */
public final class AppPrefs {
    public static int getLearnMode(Context context) {
        return SettingsStore.INSTANCE.getMode(context);
    }
}
