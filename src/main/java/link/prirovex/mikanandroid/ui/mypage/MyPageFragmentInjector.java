package link.prirovex.mikanandroid.ui.mypage;

import link.mikan.mikanandroid.ui.mypage.MyPageFragment;

// Implemented by the generated component to inject MyPageFragment.
public interface MyPageFragmentInjector {
  /**
   * Called once per fragment instance, from MyPageFragmentBase.injectFragment.
   */
  void injectMyPageFragment(MyPageFragment fragment);
}
