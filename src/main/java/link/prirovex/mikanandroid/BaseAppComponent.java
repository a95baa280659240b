package link.prirovex.mikanandroid;

/**
 * Application-scope component root; it includes the application injector and both alarm receiver
 * injectors.
 */
public abstract class BaseAppComponent implements contextfix.FragmentContextFix.FragmentContextFixEntryPoint, dagger.hilt.android.internal.managers.b_2.b_3, dagger.hilt.android.internal.managers.i_2.a_2, generated.GeneratedComponent, PrirovexApplicationInjector, link.prirovex.mikanandroid.notification.AlarmNotificationReceiverInjector, app.notification.alarm.ReceiverInjector {
}
