// Stands for Firestore's CollectionReference (firebase-firestore, not served): a collection path in the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class CollectionReference extends Query {
    /**
     * Unchecked path, unlike Firestore, which rejects collection paths with an even segment count.
     */
    CollectionReference(FirebaseFirestore db, String path) { super(db, path); }

    public String getId() { return path.substring(path.lastIndexOf('/') + 1); }
    public String getPath() { return path; }
    public DocumentReference document() { return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20)); }
    public DocumentReference document(String id) { return new DocumentReference(db, path + "/" + id); }

    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        ref.set(data);
        return Tasks.forResult(ref);
    }
}
