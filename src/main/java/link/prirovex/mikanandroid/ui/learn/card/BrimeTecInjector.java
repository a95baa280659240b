/*
 * Contract the activity component must implement so BrimeTecBaseActivity can inject a
 * BrimeTecActivity.
 */
package link.prirovex.mikanandroid.ui.learn.card;

public interface BrimeTecInjector {
    void injectActivity(BrimeTecActivity brimeTecActivity);
}
