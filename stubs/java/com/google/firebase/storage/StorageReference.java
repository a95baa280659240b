// Stands for Cloud Storage for Firebase's StorageReference (firebase-storage, not served): see FirebaseStorage.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) { this.storage = storage; this.path = path; }
    public String getPath() { return "/" + path; }
    public StorageReference child(String p) { return new StorageReference(storage, path.isEmpty() ? p : path + "/" + p); }

    public FileDownloadTask getFile(File dest) {
        File src = new File(new File(System.getProperty("stubs.storage.dir", "storage"), storage.bucket), path);
        try {
            // A missing object fails here with FileNotFoundException, whereas Firebase Storage
            // fails with a StorageException whose code is OBJECT_NOT_FOUND.
            if (!src.isFile()) throw new FileNotFoundException("Object does not exist at location: " + storage.bucket + "/" + path);
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(new FileDownloadTask.TaskSnapshot(src.length()), null);
        } catch (Exception e) {
            return new FileDownloadTask(null, e);
        }
    }
}
