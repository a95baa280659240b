// Stands for Realm Java's Realm (io.realm:realm-android-library: native code, not usable on the JVM): a small
// in-memory object store shared by every instance, with only the members the app calls.
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess { void onSuccess(); }
        interface OnError { void onError(Throwable error); }
    }

    static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final RealmConfiguration DEFAULT = new RealmConfiguration();
    private boolean closed;
    private boolean inTransaction;

    public static synchronized Realm getDefaultInstance() { return new Realm(); }
    public static RealmConfiguration getDefaultConfiguration() { return DEFAULT; }

    public boolean isClosed() { return closed; }
    @Override public void close() { closed = true; }

    public <E> RealmQuery<E> where(Class<E> type) {
        synchronized (STORE) {
            @SuppressWarnings("unchecked") List<E> rows = (List<E>) (List<?>) STORE.getOrDefault(type, new ArrayList<>());
            return new RealmQuery<>(new ArrayList<>(rows));
        }
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
    }
    public void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        inTransaction = false;
    }

    /** Stores the object, or puts it in place of the stored one equal to it (the stand-in has no primary keys; inside a transaction). */
    public <E> E copyToRealmOrUpdate(E object) {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        synchronized (STORE) {
            List<Object> rows = STORE.computeIfAbsent(object.getClass(), type -> new ArrayList<>());
            int index = rows.indexOf(object);
            if (index >= 0) rows.set(index, object); else rows.add(object);
        }
        return object;
    }

    /** Stores the object (the stand-in keeps the object itself; it must be called inside a transaction). */
    public <E> E copyToRealm(E object) {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        synchronized (STORE) { STORE.computeIfAbsent(object.getClass(), type -> new ArrayList<>()).add(object); }
        return object;
    }

    /** Detached copies of the objects, as a list (the stand-in keeps plain objects, so the objects themselves). */
    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(object);
        return copies;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try { transaction.execute(this); } finally { inTransaction = false; }
    }

    /** Runs the transaction at once on the caller's thread, then the success or error callback. */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        try {
            executeTransaction(transaction);
            if (onSuccess != null) onSuccess.onSuccess();
        } catch (RuntimeException e) {
            if (onError == null) throw e;
            onError.onError(e);
        }
        return new RealmAsyncTask();
    }
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    /** A detached copy (the stand-in keeps plain objects, so the object itself). */
    public <E> E copyFromRealm(E object) { return object; }
}
