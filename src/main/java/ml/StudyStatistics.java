package ml;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord;
import link.prirovex.mikanandroid.legacy.Word2;
import ll.Category;

/**
 * The drawer home's word counts (written from TopFragment), over the book's words and the device's card records: a word
 * with no record is new; one swiped away unknown at least as often as it was learned is weak ("unarchived").
 */
public final class StudyStatistics {
    static List<Word2> words(Realm realm, Category category, Integer rankId) {
        List<Word2> words = new ArrayList<>();
        for (Word2 word : realm.where(Word2.class).equalTo("category.id", String.valueOf(category.getId())).findAll()) {
            if (rankId == null || word.getRankId() == rankId) words.add(word);
        }
        return words;
    }

    static List<Word2> freeWords(Realm realm, Category category, int rankId) {
        List<Word2> words = words(realm, category, rankId);
        return words.subList(0, Math.min(words.size(), category.getFreeWordCount()));
    }

    static SwipeCardRecord record(Realm realm, Word2 word) {
        return realm.where(SwipeCardRecord.class).equalTo("wordId", String.valueOf(word.getWordId())).findFirst();
    }

    static boolean isLearned(SwipeCardRecord record) {
        return record != null && record.getLearnCount() > record.getLeftCount();
    }

    private static int countNew(Realm realm, List<Word2> words) {
        int count = 0;
        for (Word2 word : words) if (record(realm, word) == null) count++;
        return count;
    }

    private static int countUnarchived(Realm realm, List<Word2> words) {
        int count = 0;
        for (Word2 word : words) {
            SwipeCardRecord record = record(realm, word);
            if (record != null && !isLearned(record)) count++;
        }
        return count;
    }

    public static int countNewWords(Realm realm, Category category) { return countNew(realm, words(realm, category, null)); }

    public static int countUnarchivedWords(Realm realm, Category category) { return countUnarchived(realm, words(realm, category, null)); }

    public static int countNewWordsInRank(Realm realm, Category category, int rankId) { return countNew(realm, words(realm, category, rankId)); }

    public static int countUnarchivedWordsInRank(Realm realm, Category category, int rankId) { return countUnarchived(realm, words(realm, category, rankId)); }

    /** The rank's free words only (the first ones of the rank, as many as the book gives free) when freeOnly. */
    public static int countNewFreeWords(Realm realm, Category category, int rankId, boolean freeOnly) {
        return countNew(realm, freeOnly ? freeWords(realm, category, rankId) : words(realm, category, rankId));
    }

    public static int countUnarchivedFreeWords(Realm realm, Category category, int rankId, boolean freeOnly) {
        return countUnarchived(realm, freeOnly ? freeWords(realm, category, rankId) : words(realm, category, rankId));
    }
}
