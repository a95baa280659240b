// Stands for Firestore's DocumentReference (firebase-firestore, not served): a path into the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        if (path.split("/").length % 2 != 0) throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has an odd number");
        this.db = db; this.path = path;
    }

    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }
    public String getPath() { return path; }
    public FirebaseFirestore getFirestore() { return db; }
    public CollectionReference getParent() { return new CollectionReference(db, path.substring(0, path.lastIndexOf('/'))); }
    public CollectionReference collection(String p) { return new CollectionReference(db, path + "/" + p); }

    public Task<DocumentSnapshot> get() { return Tasks.forResult(snapshot()); }
    /**
     * The source is ignored: Source.CACHE never fails for lack of a cached copy, as it can in
     * Firestore.
     */
    public Task<DocumentSnapshot> get(Source source) { return get(); }
    DocumentSnapshot snapshot() { return new DocumentSnapshot(this, db.read(path)); }

    public Task<Void> set(Object data) { return set(data, null); }
    public Task<Void> set(Object data, SetOptions options) {
        db.write(path, Mapper.toMap(data), options != null && options.merge);
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, Object> data) {
        // Dotted keys are stored as literal top-level keys, unlike Firestore, which treats them as
        // nested field paths.
        try { db.update(path, Mapper.toMap(data)); return Tasks.forResult(null); }
        catch (IllegalStateException e) { return Tasks.forException(e); }
    }
    public Task<Void> update(String field, Object value, Object... more) {
        Map<String, Object> m = new HashMap<>();
        m.put(field, value);
        for (int i = 0; i + 1 < more.length; i += 2) m.put((String) more[i], more[i + 1]);
        return update(m);
    }

    public Task<Void> delete() { db.delete(path); return Tasks.forResult(null); }

    @Override public boolean equals(Object o) { return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path); }
    @Override public int hashCode() { return path.hashCode(); }
}
