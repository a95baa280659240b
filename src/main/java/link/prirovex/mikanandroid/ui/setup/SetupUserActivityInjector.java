package link.prirovex.mikanandroid.ui.setup;

import link.mikan.mikanandroid.ui.setup.SetupUserActivity;

/**
 * The component from generatedComponent() is cast to this in SetupUserBaseActivity.inject.
 */
public interface SetupUserActivityInjector {
  void inject(SetupUserActivity activity);
}
