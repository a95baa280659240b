/*
 * Reports the migration feature as on; ENABLED is a constant true.
 */
package link.prirovex.mikanandroid.ui.migration;

public final class MigrationFlags {
    private static final boolean ENABLED = true;

    public static boolean isMigrationEnabled() {
        return ENABLED;
    }
}
