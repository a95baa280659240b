package link.mikan.mikanandroid.domain.analytics;

import java.util.HashMap;

import analytics.EventAction;
import analytics.EventTracker;

/** The drawer opened from a local push (written from DrawerActivity): the push's title, text, time and id are sent as an event. */
public final class LocalPushLauncher {
    public static final class Events {
        public static void logOpened(String title, String contentText, long millisUntilMorning, int notificationId) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("title", title);
            data.put("content_text", contentText);
            data.put("push_time_in_millis", millisUntilMorning);
            data.put("notification_id", notificationId);
            EventTracker.INSTANCE.trackEvent(EventAction.LAUNCH, data, "local_push", null);
        }
    }
}
