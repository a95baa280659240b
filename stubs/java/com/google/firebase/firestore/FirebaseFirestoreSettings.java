// Stands for Firestore's FirebaseFirestoreSettings (+ Builder) (firebase-firestore, not served): kept values only.
package com.google.firebase.firestore;

public final class FirebaseFirestoreSettings {
    public static final long CACHE_SIZE_UNLIMITED = -1L;
    private final long cacheSizeBytes;
    private final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(Builder b) { cacheSizeBytes = b.cacheSizeBytes; persistenceEnabled = b.persistenceEnabled; }
    public long getCacheSizeBytes() { return cacheSizeBytes; }
    public boolean isPersistenceEnabled() { return persistenceEnabled; }

    /**
     * No setHost or setSslEnabled here, unlike Firestore's Builder, which has both.
     */
    public static final class Builder {
        private long cacheSizeBytes = 100L * 1024 * 1024;
        private boolean persistenceEnabled = true;
        public Builder setCacheSizeBytes(long bytes) {
            if (bytes != CACHE_SIZE_UNLIMITED && bytes < 1024 * 1024) throw new IllegalArgumentException("Cache size must be set to at least 1048576 bytes");
            cacheSizeBytes = bytes; return this;
        }
        public Builder setPersistenceEnabled(boolean enabled) { persistenceEnabled = enabled; return this; }
        public FirebaseFirestoreSettings build() { return new FirebaseFirestoreSettings(this); }
    }
}
