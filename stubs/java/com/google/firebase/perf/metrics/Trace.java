// Stands for Firebase Performance's Trace (firebase-perf, not served): times itself and counts metrics in memory;
// nothing is uploaded.
package com.google.firebase.perf.metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Trace {
    private final String name;
    private final Map<String, Long> metrics = new ConcurrentHashMap<>();
    private long startNanos = -1, durationNanos = -1;

    public Trace(String name) { this.name = name; }
    public String getName() { return name; }
    public void start() { if (startNanos < 0) startNanos = System.nanoTime(); }
    public void stop() { if (startNanos >= 0 && durationNanos < 0) durationNanos = System.nanoTime() - startNanos; }
    public void incrementMetric(String metric, long by) { metrics.merge(metric, by, Long::sum); }
    public long getLongMetric(String metric) { return metrics.getOrDefault(metric, 0L); }
}
