package link.mikan.mikanandroid.domain.learning.record;

import java.util.Date;

/**
 * One word's card record in the device's Realm store (written from the achievement list, which sums
 * its counts): how often the card was swiped away unknown (leftCount) and learned (learnCount), when
 * it was last learned and the seconds spent on it.
 */
public class SwipeCardRecord {
    private String wordId;
    private int leftCount;
    private int learnCount;
    private Date learnedAt;
    private int duration;

    public SwipeCardRecord(String wordId, int leftCount, int learnCount, Date learnedAt, int duration) {
        this.wordId = wordId;
        this.leftCount = leftCount;
        this.learnCount = learnCount;
        this.learnedAt = learnedAt;
        this.duration = duration;
    }

    public String getWordId() { return wordId; }

    public int getLeftCount() { return leftCount; }

    public int getLearnCount() { return learnCount; }

    public Date getLearnedAt() { return learnedAt; }

    public int getDuration() { return duration; }

    /** Counts one more answer of a test (written from the Realm-era rank-up test's record of its words). */
    public void recordAnswer(boolean remembered, Date at, int seconds) {
        if (!remembered) leftCount++;
        learnCount++;
        learnedAt = at;
        duration += seconds;
    }
}
