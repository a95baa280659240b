// Stands for Google Analytics v4's Tracker (play-services-analytics, whose impl part is not served): keeps the
// screen name and the hits sent, in memory; nothing is uploaded.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();

    public void setScreenName(String name) { fields.put("&cd", name); }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> m = new HashMap<>(fields);
        m.putAll(hit);
        sent.add(m);
    }
}
