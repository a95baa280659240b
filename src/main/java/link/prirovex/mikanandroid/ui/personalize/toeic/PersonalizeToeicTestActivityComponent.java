/*
 * Injection contract that receives the activity cast to PersonalizeToeicTestActivity.
 */
package link.prirovex.mikanandroid.ui.personalize.toeic;

public interface PersonalizeToeicTestActivityComponent {
    void injectPersonalizeToeicTestActivity(PersonalizeToeicTestActivity scopedActivity);
}
