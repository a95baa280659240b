// Stands for Firestore's QueryDocumentSnapshot (firebase-firestore, not served): a snapshot that always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference ref, Map<String, Object> data) { super(ref, data); }
}
