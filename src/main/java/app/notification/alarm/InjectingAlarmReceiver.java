/*
 * Base receiver whose onReceive injects dependencies into itself as an AlarmReceiver. It does this
 * through the ReceiverInjector taken from Hilt's generated receiver component, and does the work
 * only on the first broadcast.
 */
package app.notification.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

import link.mikan.mikanandroid.notification.local.AlarmReceiver;

public abstract class InjectingAlarmReceiver extends BroadcastReceiver {
	/**
	 * Volatile, so the unlocked first check sees a true written by another thread.
	 */
	private volatile boolean injected;
	private final Object lock;

	public InjectingAlarmReceiver() {
		this.injected = false;
		this.lock = new Object();
	}

	// Injects the receiver's dependencies once, guarded by double-checked locking.
	protected void inject(final Context context) {
		if (!injected) {
			Object lock = this.lock;
			synchronized (lock) {
				if (!injected) {
					((ReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context)).inject((AlarmReceiver) UnsafeCasts.unsafeCast(this));
					// Set only after inject returns, so a thrown exception leaves it false and the
					// next broadcast retries.
					injected = true;
				}
			}
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		this.inject(context);
	}
}
