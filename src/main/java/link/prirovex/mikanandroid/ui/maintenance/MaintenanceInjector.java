/*
 * Contract the activity component must implement so MaintenanceBaseActivity can inject a
 * MaintenanceActivity.
 */
package link.prirovex.mikanandroid.ui.maintenance;

public interface MaintenanceInjector {
    void injectActivity(MaintenanceActivity maintenanceActivity);
}
