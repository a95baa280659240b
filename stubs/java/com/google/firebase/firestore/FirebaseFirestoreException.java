// Stands for Firestore's FirebaseFirestoreException (firebase-firestore, not served): the error a transaction may throw.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public FirebaseFirestoreException(String message) { super(message); }
}
