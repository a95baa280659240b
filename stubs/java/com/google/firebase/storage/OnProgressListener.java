// Stands for Cloud Storage for Firebase's OnProgressListener (firebase-storage, not served).
package com.google.firebase.storage;

public interface OnProgressListener<T> { void onProgress(T snapshot); }
