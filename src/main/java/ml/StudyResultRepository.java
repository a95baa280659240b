/*
 * insertResults, or update, its other name, returns a Completable that does nothing until it is
 * subscribed. When it runs, it opens its own Realm and writes one StudyResult for each given word,
 * all in a single transaction.
 */
package ml;

import java.util.Date;
import java.util.List;

import io.reactivex.Completable;
import io.realm.Realm;
import link.prirovex.mikanandroid.legacy.Word2;

/**
 * Keeps a test's answers on the device (written from the Realm-era rank-up test): one result a word, with the test's
 * number among those taken and whether it was a review.
 */
public final class StudyResultRepository {
    /**
     * This is an immutable value: all six fields are set in the constructor and only read
     * afterwards.
     */
    public static class StudyResult {
        private final String wordId;
        private final boolean correct;
        private final double seconds;
        private final int testCount;
        private final boolean review;
        private final Date answeredAt;

        public StudyResult(String wordId, boolean correct, double seconds, int testCount, boolean review, Date answeredAt) {
            this.wordId = wordId;
            this.correct = correct;
            this.seconds = seconds;
            this.testCount = testCount;
            this.review = review;
            this.answeredAt = answeredAt;
        }

        public String getWordId() { return wordId; }
        public boolean isCorrect() { return correct; }
        public double getSeconds() { return seconds; }
        public int getTestCount() { return testCount; }
        public boolean isReview() { return review; }
        public Date getAnsweredAt() { return answeredAt; }
    }

    /** The Firestore-era rank-up test's name for insertResults. */
    public static Completable update(List<Word2> words, int testCount, boolean review) { return insertResults(words, testCount, review); }

    public static Completable insertResults(List<Word2> words, int testCount, boolean review) {
        return Completable.fromAction(() -> {
            // The time is taken once, so every result of one call shares the same answeredAt.
            Date now = new Date();
            // The Realm is opened inside the action, on whatever thread subscribes, and
            // try-with-resources closes it after the transaction.
            try (Realm realm = Realm.getDefaultInstance()) {
                // One transaction covers the whole list, so if any write throws, none of that
                // call's results are kept and the Completable reports the error.
                realm.executeTransaction(r -> {
                    for (Word2 word : words) {
                        r.copyToRealm(new StudyResult(String.valueOf(word.getWordId()), word.isCorrect(), word.getElapsedSeconds(), testCount, review, now));
                    }
                });
            }
        });
    }
}
