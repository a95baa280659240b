// Stands for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore, not served): a small
// in-memory document store (documents as maps keyed by path), used by the stand-ins in this package.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    final Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    private boolean used;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    FirebaseFirestore use() { used = true; return this; }

    public com.google.firebase.FirebaseApp getApp() { return com.google.firebase.FirebaseApp.getInstance(); }

    public FirebaseFirestoreSettings getFirestoreSettings() { return settings; }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        if (used) throw new IllegalStateException("FirebaseFirestore has already been started and its settings can no longer be changed.");
        this.settings = settings;
    }

    public CollectionReference collection(String path) { return new CollectionReference(use(), path); }
    public DocumentReference document(String path) { return new DocumentReference(use(), path); }
    public WriteBatch batch() { return new WriteBatch(use()); }

    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        synchronized (use()) {
            try { return Tasks.forResult(function.apply(new Transaction(this))); }
            catch (Exception e) { return Tasks.forException(e); }
        }
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> d = docs.get(path);
        return d == null ? null : new LinkedHashMap<>(d);
    }

    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> d = merge && docs.containsKey(path) ? docs.get(path) : new LinkedHashMap<>();
        d.putAll(data);
        docs.put(path, d);
    }

    synchronized void update(String path, Map<String, Object> data) {
        Map<String, Object> d = docs.get(path);
        if (d == null) throw new IllegalStateException("NOT_FOUND: No document to update: " + path);
        d.putAll(data);
    }

    synchronized void delete(String path) { docs.remove(path); }
}
