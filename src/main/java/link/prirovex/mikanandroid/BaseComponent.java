/*
 * Combines Hilt's ActivityRetainedComponent with entry points for building activity components and
 * reaching the retained lifecycle; declares no members.
 */
package link.prirovex.mikanandroid;

public abstract class BaseComponent implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
