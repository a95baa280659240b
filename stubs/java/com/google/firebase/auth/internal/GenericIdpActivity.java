// Stands for Firebase Auth's internal GenericIdpActivity (firebase-auth, not served): the app only names the class to
// skip it in its activity callbacks; the stand-in signs in without a web flow, so it is never started.
package com.google.firebase.auth.internal;

public class GenericIdpActivity extends android.app.Activity { }
