// Stands for Firestore's Transaction (firebase-firestore, not served): reads and writes run under the store's lock.
package com.google.firebase.firestore;

import java.util.Map;

public class Transaction {
    public interface Function<T> { T apply(Transaction transaction) throws FirebaseFirestoreException; }

    private final FirebaseFirestore db;

    Transaction(FirebaseFirestore db) { this.db = db; }

    /**
     * Reads are never checked against writes here, unlike Firestore, which throws when a
     * transaction reads after it has written.
     */
    public DocumentSnapshot get(DocumentReference ref) { return ref.snapshot(); }
    public Transaction set(DocumentReference ref, Object data) { return set(ref, data, null); }
    public Transaction set(DocumentReference ref, Object data, SetOptions options) {
        db.write(ref.getPath(), Mapper.toMap(data), options != null && options.merge); return this;
    }
    public Transaction update(DocumentReference ref, Map<String, Object> data) { db.update(ref.getPath(), Mapper.toMap(data)); return this; }
    public Transaction delete(DocumentReference ref) { db.delete(ref.getPath()); return this; }
}
