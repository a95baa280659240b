// Stands for Firestore's WriteBatch (firebase-firestore, not served): queued writes applied together by commit().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore db;
    private final List<Runnable> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore db) { this.db = db; }

    private WriteBatch queue(Runnable r) {
        if (committed) throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        writes.add(r); return this;
    }

    public WriteBatch set(DocumentReference ref, Object data) { return set(ref, data, null); }
    public WriteBatch set(DocumentReference ref, Object data, SetOptions options) {
        Map<String, Object> m = Mapper.toMap(data);
        return queue(() -> db.write(ref.getPath(), m, options != null && options.merge));
    }
    public WriteBatch update(DocumentReference ref, Map<String, Object> data) {
        Map<String, Object> m = Mapper.toMap(data);
        return queue(() -> db.update(ref.getPath(), m));
    }
    public WriteBatch delete(DocumentReference ref) { return queue(() -> db.delete(ref.getPath())); }

    /**
     * The returned Task is already complete or failed when commit returns, whereas Firestore's
     * commit Task completes later, after the writes are applied.
     */
    public Task<Void> commit() {
        committed = true;
        synchronized (db) {
            Map<String, Map<String, Object>> before = new java.util.LinkedHashMap<>();
            db.docs.forEach((k, v) -> before.put(k, new java.util.LinkedHashMap<>(v)));
            try { writes.forEach(Runnable::run); }
            catch (RuntimeException e) { db.docs.clear(); db.docs.putAll(before); return Tasks.forException(e); }
        }
        return Tasks.forResult(null);
    }
}
