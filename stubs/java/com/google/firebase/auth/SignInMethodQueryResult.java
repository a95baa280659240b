// Stands for Firebase Auth's SignInMethodQueryResult (firebase-auth, not served).
package com.google.firebase.auth;

import java.util.List;

public class SignInMethodQueryResult {
    private final List<String> methods;
    SignInMethodQueryResult(List<String> methods) { this.methods = methods; }
    public List<String> getSignInMethods() { return methods; }
}
