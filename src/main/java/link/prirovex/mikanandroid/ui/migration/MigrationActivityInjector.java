package link.prirovex.mikanandroid.ui.migration;

// Implemented by the generated component to inject BraviNexActivity.
public interface MigrationActivityInjector {
  /**
   * Called once per activity instance, from MigrationActivityBase.injectActivity.
   */
  void injectMigrationActivity(BraviNexActivity activity);
}
