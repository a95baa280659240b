// Stands for Firebase Auth's GoogleAuthProvider (firebase-auth, not served): the id token is not checked.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";
    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        return new AuthCredential(PROVIDER_ID, PROVIDER_ID, null);
    }
}
