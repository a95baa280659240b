// Stands for Firebase Auth's EmailAuthProvider (firebase-auth, not served).
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";
    public static final String EMAIL_LINK_SIGN_IN_METHOD = "emailLink";
    public static AuthCredential getCredentialWithLink(String email, String link) { return new AuthCredential(PROVIDER_ID, EMAIL_LINK_SIGN_IN_METHOD, email); }
}
