/*
 * Injection entry point that InjectingAlarmReceiver gets from the generated component and calls
 * with itself.
 */
package app.notification.alarm;

import link.mikan.mikanandroid.notification.local.AlarmReceiver;

public interface ReceiverInjector {
	void inject(final AlarmReceiver receiver);
}
