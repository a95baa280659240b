// Stands for Firebase Auth's GetTokenResult (firebase-auth, not served): a local, unsigned id token.
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;
    GetTokenResult(String token) { this.token = token; }
    public String getToken() { return token; }
}
