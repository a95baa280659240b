package link.prirovex.mikanandroid.ui.subscribe;

/**
 * The component from y() is cast to this in SubscribeBaseActivity.inject.
 */
public interface SubscribeActivityInjector {
  void inject(SubscribeActivity activity);
}
