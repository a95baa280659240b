// Stands for Firebase Auth's FirebaseAuthRecentLoginRequiredException (firebase-auth, not served).
package com.google.firebase.auth;

public class FirebaseAuthRecentLoginRequiredException extends FirebaseAuthException {
    public FirebaseAuthRecentLoginRequiredException(String errorCode, String message) { super(errorCode, message); }
}
