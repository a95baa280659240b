// Stands for Cloud Storage for Firebase's FileDownloadTask (firebase-storage, not served): a finished download
// (see StorageReference.getFile) as a Task of its TaskSnapshot.
package com.google.firebase.storage;

import android.app.Activity;
import com.google.android.gms.tasks.*;
import java.util.concurrent.Executor;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    public static class TaskSnapshot {
        private final long bytes;
        TaskSnapshot(long bytes) { this.bytes = bytes; }
        public long getBytesTransferred() { return bytes; }
        public long getTotalByteCount() { return bytes; }
    }

    private final TaskSnapshot snapshot;
    private final Task<TaskSnapshot> t;

    FileDownloadTask(TaskSnapshot snapshot, Exception error) {
        this.snapshot = snapshot;
        t = error == null ? Tasks.forResult(snapshot) : Tasks.forException(error);
    }

    /**
     * The listener is called once, at once, on the calling thread, with the final snapshot, and
     * never when the download failed; Firebase Storage calls progress listeners asynchronously as
     * bytes arrive.
     */
    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> l) {
        if (snapshot != null) l.onProgress(snapshot);
        return this;
    }

    @Override public Task<TaskSnapshot> addOnCompleteListener(OnCompleteListener<TaskSnapshot> l) { t.addOnCompleteListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnCompleteListener(Executor e, OnCompleteListener<TaskSnapshot> l) { t.addOnCompleteListener(e, l); return this; }
    @Override public Task<TaskSnapshot> addOnCompleteListener(Activity a, OnCompleteListener<TaskSnapshot> l) { t.addOnCompleteListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(OnFailureListener l) { t.addOnFailureListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(Activity a, OnFailureListener l) { t.addOnFailureListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(Executor e, OnFailureListener l) { t.addOnFailureListener(e, l); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) { t.addOnSuccessListener(l); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(Activity a, OnSuccessListener<? super TaskSnapshot> l) { t.addOnSuccessListener(a, l); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(Executor e, OnSuccessListener<? super TaskSnapshot> l) { t.addOnSuccessListener(e, l); return this; }
    @Override public Exception getException() { return t.getException(); }
    @Override public TaskSnapshot getResult() { return t.getResult(); }
    @Override public <X extends Throwable> TaskSnapshot getResult(Class<X> c) throws X { return t.getResult(c); }
    @Override public boolean isCanceled() { return t.isCanceled(); }
    @Override public boolean isComplete() { return t.isComplete(); }
    @Override public boolean isSuccessful() { return t.isSuccessful(); }
}
