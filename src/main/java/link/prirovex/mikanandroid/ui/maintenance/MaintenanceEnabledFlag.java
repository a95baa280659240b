/*
 * Feature switch hard-wired on: isEnabled() returns true on every call.
 */
package link.prirovex.mikanandroid.ui.maintenance;

public final class MaintenanceEnabledFlag {
    public static boolean isEnabled() { return true; }
}
