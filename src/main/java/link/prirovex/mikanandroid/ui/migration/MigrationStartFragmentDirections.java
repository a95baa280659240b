/*
 * Builds the navigation step from the migration start page to the migration loading page through a
 * static factory; the private constructor keeps the class from being created.
 */
package link.prirovex.mikanandroid.ui.migration;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import link.prirovex.mikanandroid.R;

/** Navigation actions leaving the migration start page (graph navigation_migration). */
public class MigrationStartFragmentDirections {
  private MigrationStartFragmentDirections() {}

  public static NavDirections actionMigrationStartFragmentToMigrationLoadingFragment() {
    // The action carries only its id, so the loading page receives no arguments.
    return new ActionOnlyNavDirections(R.id.action_migrationStartFragment_to_migrationLoadingFragment);
  }
}
