/*
 * Declares the component callback that injects a ForSchoolBookListScreenFragment.
 */
package link.prirovex.mikanandroid.ui.for_school;

public interface ForSchoolBookListScreenInjector {
  void injectFragment(ForSchoolBookListScreenFragment forSchoolBookListScreenFragment);
}
