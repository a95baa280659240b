package link.prirovex.mikanandroid.ui.mypage;

import link.mikan.mikanandroid.ui.mypage.MyPageFragment;

import analytics.EventTracker2;

// Sets the injected field on a MyPageFragment.
public final class MyPageFragmentFieldInjector {
  /**
   * Writes the field directly and overwrites any earlier value.
   */
  public static void setFragmentField(MyPageFragment instance, EventTracker2 eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
