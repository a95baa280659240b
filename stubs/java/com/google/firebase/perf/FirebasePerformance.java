// Stands for Firebase Performance's FirebasePerformance (com.google.firebase:firebase-perf, not served): makes traces.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();
    public static FirebasePerformance getInstance() { return INSTANCE; }
    public Trace newTrace(String name) { return new Trace(name); }
}
