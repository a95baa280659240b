/*
 * Reports the my-page feature as on; the ENABLED constant below is true.
 */
package link.prirovex.mikanandroid.ui.mypage;

public final class MyPageFlags {

    public static boolean isMyPageEnabled() {
        return ENABLED;
    }

    private static final boolean ENABLED = true;
}
