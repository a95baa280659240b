package lm;

import link.mikan.mikanandroid.utils.BackPressInterceptor;

/** A screen that may keep the back press (written from TopFragment): it is the drawer's BackPressInterceptor. */
public interface BackPressHandler extends BackPressInterceptor {
    boolean canGoBack();

    @Override
    default boolean allowBackPress() {
        return canGoBack();
    }
}
