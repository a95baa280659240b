package link.prirovex.mikanandroid.ui.migration;

import link.mikan.mikanandroid.ui.migration.BraviNexActivity;

// Implemented by the generated component to inject BraviNexActivity.
public interface MigrationActivityInjector {
  /**
   * Called once per activity instance, from MigrationActivityBase.injectActivity.
   */
  void injectMigrationActivity(BraviNexActivity activity);
}
