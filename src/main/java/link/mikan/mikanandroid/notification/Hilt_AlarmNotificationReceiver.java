/*
 * Injects its subclass's fields on the first broadcast, using the component obtained from that
 * broadcast's context, and later broadcasts skip the work. A subclass overriding onReceive must
 * call super.onReceive before it uses any injected field.
 */
package link.mikan.mikanandroid.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AlarmNotificationReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object componentLock = new Object();

  protected void inject(Context context) {
    if (!injected) {
      synchronized (componentLock) {
        // The second check under the lock lets two concurrent first broadcasts inject only once.
        if (!injected) {
          ((AlarmNotificationReceiverInjector) BroadcastReceiverComponentManager.generatedComponent(context)).inject((AlarmNotificationReceiver) UnsafeCasts.unsafeCast(this));
          injected = true;
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }
}
