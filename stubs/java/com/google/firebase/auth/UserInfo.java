// Stands for Firebase Auth's UserInfo (firebase-auth, not served): one identity of a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();
    String getProviderId();
    String getEmail();
    String getDisplayName();
    boolean isEmailVerified();
}
