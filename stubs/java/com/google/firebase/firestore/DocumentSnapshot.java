// Stands for Firestore's DocumentSnapshot (firebase-firestore, not served): a copy of one stored document.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference ref;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) { this.ref = ref; this.data = data; }

    public String getId() { return ref.getId(); }
    public DocumentReference getReference() { return ref; }
    public boolean exists() { return data != null; }
    /**
     * Only the top-level map is copied, so nested maps and lists are shared with the store, unlike
     * Firestore's detached snapshots.
     */
    public Map<String, Object> getData() { return data; }
    public boolean contains(String field) { return get(field) != null; }

    public Object get(String field) {
        Object v = data;
        for (String part : field.split("\\.")) v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
        return v;
    }
    public String getString(String field) { return (String) get(field); }
    public Boolean getBoolean(String field) { return (Boolean) get(field); }
    public Long getLong(String field) { Number n = (Number) get(field); return n == null ? null : n.longValue(); }
    public Double getDouble(String field) { Number n = (Number) get(field); return n == null ? null : n.doubleValue(); }
    public Timestamp getTimestamp(String field) { return (Timestamp) get(field); }

    public <T> T toObject(Class<T> cls) { return data == null ? null : Mapper.toObject(data, cls, ref); }
}
