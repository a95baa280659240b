/*
 * Declares the hook through which the component fills a ToeicTestActivity's members.
 */
package link.prirovex.mikanandroid.ui.toeic;

public interface ToeicTestActivityInjector {
  void inject(ToeicTestActivity activity);
}
