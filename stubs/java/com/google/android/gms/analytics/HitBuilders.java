// Stands for Google Analytics v4's HitBuilders (play-services-analytics, whose impl part is not served): hits as maps.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> map = new HashMap<>();
        @SuppressWarnings("unchecked")
        public final T set(String key, String value) { map.put(key, value); return (T) this; }
        public Map<String, String> build() { return new HashMap<>(map); }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() { set("&t", "screenview"); }
    }
}
