// Stands for Firebase Auth's ActionCodeSettings (+ Builder) (firebase-auth, not served): kept values only.
package com.google.firebase.auth;

public class ActionCodeSettings {
    private final Builder b;
    private ActionCodeSettings(Builder b) { this.b = b; }
    public String getUrl() { return b.url; }
    public boolean canHandleCodeInApp() { return b.handleCodeInApp; }
    /**
     * Install flag and minimum version are kept without getters, unlike Firebase's
     * getAndroidInstallApp and getAndroidMinimumVersion.
     */
    public String getAndroidPackageName() { return b.androidPackageName; }
    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String url, androidPackageName, androidMinimumVersion;
        private boolean handleCodeInApp, androidInstallApp;
        public Builder setUrl(String url) { this.url = url; return this; }
        public Builder setHandleCodeInApp(boolean v) { handleCodeInApp = v; return this; }
        public Builder setAndroidPackageName(String pkg, boolean installIfNotAvailable, String minimumVersion) {
            androidPackageName = pkg; androidInstallApp = installIfNotAvailable; androidMinimumVersion = minimumVersion; return this;
        }
        public ActionCodeSettings build() {
            if (url == null) throw new IllegalArgumentException("setUrl() is required before calling build().");
            return new ActionCodeSettings(this);
        }
    }
}
