package link.prirovex.mikanandroid;

import link.mikan.mikanandroid.MainActivity;

/** Injector for the launcher activity, whose Hilt base is link.mikan.mikanandroid.BaseActivity. */
public interface BaseActivityInjector {
  void inject(MainActivity activity);
}
