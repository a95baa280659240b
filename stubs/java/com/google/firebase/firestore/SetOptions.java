// Stands for Firestore's SetOptions (firebase-firestore, not served): merge() keeps fields the write leaves out.
package com.google.firebase.firestore;

public final class SetOptions {
    final boolean merge;
    private SetOptions(boolean merge) { this.merge = merge; }
    public static SetOptions merge() { return new SetOptions(true); }
}
