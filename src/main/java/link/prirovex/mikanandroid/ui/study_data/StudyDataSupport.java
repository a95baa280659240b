/*
 * isEnabled returns true on every call and consults no state.
 */
package link.prirovex.mikanandroid.ui.study_data;

public final class StudyDataSupport {
    public static boolean isEnabled() {
        return true;
    }
}
