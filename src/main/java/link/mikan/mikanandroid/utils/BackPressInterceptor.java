package link.mikan.mikanandroid.utils;

/** The drawer's top screen that may keep a back press (written from DrawerActivity.onBackPressed). */
public interface BackPressInterceptor {
    boolean allowBackPress();
}
