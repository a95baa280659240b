/*
 * Gathers, with no members of its own, Hilt's application-level entry points for fragment context,
 * activity-retained and service component building, and the app's injector interfaces,
 * PrirovexApplicationInjector among them.
 */
package link.prirovex.mikanandroid;

public abstract class BaseAppComponent implements dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent, PrirovexApplicationInjector, app.notification.alarm.ReceiverInjector,
    link.mikan.mikanandroid.notification.AlarmNotificationReceiverInjector {
}
