// Stands for Realm Java's RealmAsyncTask: the handle of a transaction of the Realm stand-in (which runs at once).
package io.realm;

public class RealmAsyncTask {
    private boolean cancelled;

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
