// Stands for Cloud Storage for Firebase's FirebaseStorage (com.google.firebase:firebase-storage, not served): objects
// are read from a local folder, <system property stubs.storage.dir>/<bucket>/<path>, as there is no server to reach.
package com.google.firebase.storage;

public class FirebaseStorage {
    final String bucket;
    FirebaseStorage(String url) { bucket = url.replaceFirst("^[a-z]+://", ""); }
    public static FirebaseStorage getInstance(String url) { return new FirebaseStorage(url); }
    public StorageReference getReference() { return new StorageReference(this, ""); }
}
