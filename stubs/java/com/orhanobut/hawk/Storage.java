// Stands for Hawk 1.x's Storage (com.orhanobut:hawk 1.x, not on Central), with its SharedPreferences implementation.
package com.orhanobut.hawk;

import android.content.SharedPreferences;

public interface Storage {
    boolean put(String key, String value);
    String get(String key);
}

final class SharedPrefStorage implements Storage {
    private final SharedPreferences prefs;
    SharedPrefStorage(SharedPreferences prefs) { this.prefs = prefs; }
    @Override public boolean put(String key, String value) { return prefs.edit().putString(key, value).commit(); }
    @Override public String get(String key) { return prefs.getString(key, null); }
}
