/*
 * Sends the three purchase-reminder events through the shared EventTracker, all under the screen
 * name reminder_after_purchase: shown is an impression with no element, while accepted and
 * declined are clicks on accept and decline.
 */
package link.mikan.mikanandroid.domain.analytics;

import java.util.HashMap;

import analytics.EventAction;
import analytics.EventTracker;

/** The drawer's purchase navigator events (written from DrawerActivity): the reminder offered after a purchase, and the answer. */
public final class AnalyticsLogger {
    public static final class PurchaseNavigator {
        private static void log(EventAction action, String element, HashMap<String, String> params) {
            // The caller's map is copied into a new HashMap<String, Object> before sending, so
            // later changes to params do not reach the event.
            EventTracker.INSTANCE.trackEvent(action, new HashMap<String, Object>(params), "reminder_after_purchase", element);
        }

        public static void logReminderShown(HashMap<String, String> params) { log(EventAction.IMPRESSION, null, params); }

        public static void logReminderAccepted(HashMap<String, String> params) { log(EventAction.CLICK, "accept", params); }

        public static void logReminderDeclined(HashMap<String, String> params) { log(EventAction.CLICK, "decline", params); }
    }
}
