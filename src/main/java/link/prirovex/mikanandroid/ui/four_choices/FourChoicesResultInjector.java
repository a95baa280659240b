/*
 * Contract the activity component must implement so FourChoicesResultBaseActivity can inject its
 * activity.
 */
package link.prirovex.mikanandroid.ui.four_choices;

public interface FourChoicesResultInjector {
    void injectResultActivity(FourChoicesResultActivity fourChoicesResultActivity);
}
