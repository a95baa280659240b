/*
 * Builds the navigation step from the migration loading page to the migration end page through a
 * static factory; the private constructor keeps the class from being created.
 */
package link.prirovex.mikanandroid.ui.migration;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import link.prirovex.mikanandroid.R;

/** Navigation actions leaving the migration loading page (graph navigation_migration). */
public class MigrationLoadingFragmentDirections {
  private MigrationLoadingFragmentDirections() {}

  public static NavDirections actionMigrationLoadingFragmentToMigrationEndFragment() {
    // The action carries only its id, so the end page receives no arguments.
    return new ActionOnlyNavDirections(R.id.action_migrationLoadingFragment_to_migrationEndFragment);
  }
}
