// Stands for Firebase Remote Config's FirebaseRemoteConfig (com.google.firebase:firebase-config, not served):
// values held in memory (defaults, then values set with setValue); fetching has no server, so it activates nothing.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new ConcurrentHashMap<>(), values = new ConcurrentHashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> map) {
        defaults.clear();
        map.forEach((k, v) -> defaults.put(k, String.valueOf(v)));
        return Tasks.forResult(null);
    }

    /** Sets an active value, as a fetched config would. */
    public void setValue(String key, String value) { values.put(key, value); }

    public Task<Boolean> fetchAndActivate() { return Tasks.forResult(false); }

    public String getString(String key) { String v = values.get(key); return v != null ? v : defaults.getOrDefault(key, ""); }
    public boolean getBoolean(String key) { return TRUE.matcher(getString(key)).matches(); }
    public long getLong(String key) { try { return Long.parseLong(getString(key).trim()); } catch (NumberFormatException e) { return 0L; } }
    public double getDouble(String key) { try { return Double.parseDouble(getString(key).trim()); } catch (NumberFormatException e) { return 0.0; } }
}
