// Stands for Firebase Performance's AppStartTrace (firebase-perf, not served): records the launcher activity's
// create/start/resume times.
package com.google.firebase.perf.metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppStartTrace {
    private static final Map<String, Long> TIMES = new ConcurrentHashMap<>();
    public static void setLauncherActivityOnCreateTime(String activity) { TIMES.put(activity + ":create", System.currentTimeMillis()); }
    public static void setLauncherActivityOnStartTime(String activity) { TIMES.put(activity + ":start", System.currentTimeMillis()); }
    public static void setLauncherActivityOnResumeTime(String activity) { TIMES.put(activity + ":resume", System.currentTimeMillis()); }
}
