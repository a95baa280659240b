/*
 * Contract the fragment base casts its component to when injecting PersonalizeFragment.
 */
package link.prirovex.mikanandroid.ui.personalize;

public interface PersonalizeFragmentComponent {
    void injectPersonalizeFragment(PersonalizeFragment scopedFragment);
}
