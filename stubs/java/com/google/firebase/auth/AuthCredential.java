// Stands for Firebase Auth's AuthCredential (firebase-auth, not served): provider and the e-mail it names, if any.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider, signInMethod;
    final String email;
    AuthCredential(String provider, String signInMethod, String email) { this.provider = provider; this.signInMethod = signInMethod; this.email = email; }
    public String getProvider() { return provider; }
    public String getSignInMethod() { return signInMethod; }
}
