package ml;

import java.util.Date;
import java.util.List;

import io.realm.Realm;
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord;
import link.prirovex.mikanandroid.legacy.Word2;

/**
 * Keeps the answered words in the device's card records (written from the Realm-era rank-up test): each word counts
 * once more as learned, a word not remembered also once more as swiped away unknown, learned now, with its seconds.
 */
public final class LearningRecordRepository {
    /** The Firestore-era rank-up test's name for save. */
    public static void record(Realm realm, List<Word2> words, String source) { save(realm, words, source); }

    public static void save(Realm realm, List<Word2> words, String source) {
        Date now = new Date();
        realm.executeTransaction(r -> {
            for (Word2 word : words) {
                SwipeCardRecord record = r.where(SwipeCardRecord.class).equalTo("wordId", String.valueOf(word.getWordId())).findFirst();
                if (record == null) record = r.copyToRealm(new SwipeCardRecord(String.valueOf(word.getWordId()), 0, 0, now, 0));
                record.recordAnswer(word.isRemembered(), now, (int) Math.round(word.getElapsedSeconds()));
            }
        });
    }
}
