// Stands for Realm Java's RealmConfiguration: only the database file the app reports in errors.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    public File getRealmFile() { return new File(System.getProperty("java.io.tmpdir"), "default.realm"); }
}
