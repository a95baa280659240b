/*
 * Implements Hilt's ActivityComponent together with its activity entry points for view-model
 * factories, view-model creation and fragment component building, and adds no members.
 */
package link.prirovex.mikanandroid;


public abstract class BaseActivity implements dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
