package ml;

import io.realm.Realm;
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord;

/** Whether last week's performance has anything to show (written from TopFragment): a card learned in the past seven days. */
public final class PerformanceChecker {
    public static boolean shouldShow(Realm realm) {
        long weekAgo = System.currentTimeMillis() - 7 * 86_400_000L;
        for (SwipeCardRecord record : realm.where(SwipeCardRecord.class).findAll()) {
            if (record.getLearnedAt() != null && record.getLearnedAt().getTime() >= weekAgo) return true;
        }
        return false;
    }
}
