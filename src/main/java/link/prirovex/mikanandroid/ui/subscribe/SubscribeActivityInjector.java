package link.prirovex.mikanandroid.ui.subscribe;

import link.mikan.mikanandroid.ui.subscribe.SubscribeActivity;

/**
 * The component from generatedComponent() is cast to this in SubscribeBaseActivity.inject.
 */
public interface SubscribeActivityInjector {
  void inject(SubscribeActivity activity);
}
