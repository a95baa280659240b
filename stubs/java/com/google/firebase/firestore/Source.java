// Stands for Firestore's Source (firebase-firestore, not served): where a read comes from; the in-memory store has one.
package com.google.firebase.firestore;

public enum Source { DEFAULT, SERVER, CACHE }
