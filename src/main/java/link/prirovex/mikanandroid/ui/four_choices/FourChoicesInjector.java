/*
 * Contract the activity component must implement so FourChoicesBaseActivity can inject a
 * FourChoicesActivity.
 */
package link.prirovex.mikanandroid.ui.four_choices;

public interface FourChoicesInjector {
    void injectActivity(FourChoicesActivity fourChoicesActivity);
}
