// Stands for Firestore's QuerySnapshot (firebase-firestore, not served): the documents a Query matched.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> docs;

    QuerySnapshot(List<QueryDocumentSnapshot> docs) { this.docs = docs; }

    public List<DocumentSnapshot> getDocuments() { return Collections.unmodifiableList(new ArrayList<>(docs)); }
    public boolean isEmpty() { return docs.isEmpty(); }
    public int size() { return docs.size(); }
    @Override public Iterator<QueryDocumentSnapshot> iterator() { return docs.iterator(); }
}
