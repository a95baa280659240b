/*
 * Ties ViewModelComponent to the view-model factories entry point, adding no members of its own.
 */
package link.prirovex.mikanandroid;

public abstract class BaseModule implements dagger.hilt.android.components.ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
