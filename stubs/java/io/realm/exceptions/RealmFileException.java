// Stands for Realm Java's RealmFileException: a Realm file could not be opened.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {
    public RealmFileException(String message) { super(message); }
}
