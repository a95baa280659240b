// Stands for Firestore's DocumentSnapshot (firebase-firestore, not served): a copy of one stored document.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference ref;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference ref, Map<String, Object> data) { this.ref = ref; this.data = data; }

    public String getId() { return ref.getId(); }
    public DocumentReference getReference() { return ref; }
    public boolean exists() { return data != null; }
    public Map<String, Object> getData() { return data; }

    public Object get(String field) {
        Object v = data;
        for (String part : field.split("\\.")) v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
        return v;
    }

    public <T> T toObject(Class<T> cls) { return data == null ? null : Mapper.toObject(data, cls, ref); }
}
