/*
 * Each method works from getDailyScores, which reads every card record afresh on each call and
 * turns them into one DailyScore per day, oldest day first. getTodayScore picks today's entry from
 * that list, and toDailyRecords changes a list of scores into the records the ranking request
 * sends.
 */
package ml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import io.realm.Realm;
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord;
import ll.DailyScore;
import stats.DailyRecord;

/** Each day's study on this device (written from TopFragment), summed from the device's card records by the day they were learned. */
public final class DailyScoreRepository {
    /**
     * The day is taken in the device's default time zone. Locale.US keeps the digits ASCII, so
     * these strings sort and compare in date order, which the TreeMap and the date comparisons on
     * them depend on.
     */
    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static List<DailyScore> getDailyScores(Realm realm) {
        Map<String, int[]> days = new TreeMap<>();
        for (SwipeCardRecord record : realm.where(SwipeCardRecord.class).findAll()) {
            // A record with no learnedAt has no day, so it counts toward no day at all.
            if (record.getLearnedAt() == null) continue;
            // Each array holds [count, summed duration]. For example, two records learned on the
            // same day with durations 30 and 45 give [2, 75].
            int[] sums = days.computeIfAbsent(day(record.getLearnedAt()), d -> new int[2]);
            sums[0]++;
            sums[1] += record.getDuration();
        }
        List<DailyScore> scores = new ArrayList<>();
        for (Map.Entry<String, int[]> e : days.entrySet()) scores.add(new DailyScore(e.getKey(), e.getValue()[0], e.getValue()[1]));
        return scores;
    }

    public static DailyScore getTodayScore(Realm realm) {
        String today = day(new Date());
        // On a day with no records, the result is a zero score for today and never null.
        for (DailyScore score : getDailyScores(realm)) if (score.getDay().equals(today)) return score;
        return new DailyScore(today, 0, 0);
    }

    /** The days as the ranking request reports them, under the book being learned. */
    public static List<DailyRecord> toDailyRecords(List<DailyScore> scores, String categoryName) {
        List<DailyRecord> records = new ArrayList<>();
        for (DailyScore score : scores) records.add(new DailyRecord(new DailyRecord.Category(categoryName), score.getLearnSeconds(), score.getLearnedCount()));
        return records;
    }
}
