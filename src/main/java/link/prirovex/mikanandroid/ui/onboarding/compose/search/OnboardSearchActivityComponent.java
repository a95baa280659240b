/*
 * Interface whose single method receives an OnboardSearchActivity to inject into.
 */
package link.prirovex.mikanandroid.ui.onboarding.compose.search;

public interface OnboardSearchActivityComponent {
    void injectOnboardSearchActivity(OnboardSearchActivity scopedActivity);
}
