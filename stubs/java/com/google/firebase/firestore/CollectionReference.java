// Stands for Firestore's CollectionReference (firebase-firestore, not served): a collection path in the in-memory store.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) { super(db, path); }

    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }
    public String getPath() { return path; }
    public DocumentReference document(String id) { return new DocumentReference(db, path + "/" + id); }
}
