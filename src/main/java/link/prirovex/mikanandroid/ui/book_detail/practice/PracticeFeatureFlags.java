/*
 * Reports whether the practice feature is on; isEnabled always returns true.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice;

public final class PracticeFeatureFlags {
    
    public static boolean isEnabled() {
        return true;
    }
}
