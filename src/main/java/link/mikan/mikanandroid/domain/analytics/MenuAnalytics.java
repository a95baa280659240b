package link.mikan.mikanandroid.domain.analytics;

import android.content.Context;

import analytics.EventAction;
import analytics.EventTracker;

/** The drawer's menu events (written from DrawerActivity): the book list opened. */
public final class MenuAnalytics {
    public static final class CategoryEvents {
        public static void logCategoryOpened(Context context) {
            EventTracker.INSTANCE.trackEvent(EventAction.IMPRESSION, (java.util.Map<String, Object>) null, "category_list", null);
        }
    }
}
