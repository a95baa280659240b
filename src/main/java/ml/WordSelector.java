package ml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import android.content.Context;

import io.realm.Realm;
import link.mikan.mikanandroid.data.model.utils.LegacyUserChecker;
import link.mikan.mikanandroid.data.repository.PurchaseRepository;
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord;
import link.prirovex.mikanandroid.legacy.Word2;
import ll.AccountManager;
import ll.Category;

/** The words the drawer home learns (written from TopFragment): a rank's words, its free words, and what relearning may take. */
public final class WordSelector {
    /** The book's studied words by how well they are known, for the relearn choice; relearning opens once enough are studied. */
    public static class RelearnAvailability extends PurchaseRepository.WordUtils.RelearnSummary {
        public boolean isAvailable(int threshold) {
            return perfectCount + certainCount + uncertainCount + unarchivedCount >= threshold;
        }
    }

    public static RelearnAvailability getRelearnAvailability(Realm realm, Category category) {
        RelearnAvailability availability = new RelearnAvailability();
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        long today = (now + zone.getOffset(now)) / 86_400_000L;
        for (Word2 word : StudyStatistics.words(realm, category, null)) {
            SwipeCardRecord record = StudyStatistics.record(realm, word);
            if (record == null) continue;
            if (!StudyStatistics.isLearned(record)) availability.unarchivedCount++;
            else if (record.getLeftCount() == 0) availability.perfectCount++;
            else if (record.getLearnCount() > record.getLeftCount() + 1) availability.certainCount++;
            else availability.uncertainCount++;
            if (record.getLearnedAt() != null && (record.getLearnedAt().getTime() + zone.getOffset(record.getLearnedAt().getTime())) / 86_400_000L == today) availability.todayLearnedCount++;
        }
        return availability;
    }

    /** A free user's own book is limited to the given number of ranks. */
    public static boolean isUserGeneratedBookLimitReached(Realm realm, int rankLimit) {
        return LegacyUserChecker.getAllRanks(realm).size() > rankLimit;
    }

    public static List<Word2> getWords(Realm realm, Category category, int rankId) {
        return StudyStatistics.words(realm, category, rankId);
    }

    public static List<Word2> getFreeWords(Realm realm, Category category, int rankId, int freeWordCount) {
        List<Word2> words = StudyStatistics.words(realm, category, rankId);
        return words.subList(0, Math.min(words.size(), freeWordCount));
    }

    public static boolean hasWords(Realm realm, Category category, int rankId) {
        return !StudyStatistics.words(realm, category, rankId).isEmpty();
    }

    /**
     * A rank-up test's words (written from the Realm-era rank-up test): the rank's words in a shuffled order, copied
     * off the store, each with four choices, its own meaning (and headword) first and three others of the books in
     * scope; a word the device holds no card record of is asked for the first time.
     */
    /** The Firestore-era rank-up test's words: the rank the user is on in the book being learned. */
    public static List<Word2> getRankupTestWords(Realm realm, Context context) {
        Category category = AccountManager.getInstance().getCategory(context);
        return getRankupTestWords(realm, context, category.getId(), AccountManager.getInstance().getRank(context), new Integer[]{category.getId()});
    }

    public static List<Word2> getRankupTestWords(Realm realm, Context context, int categoryId, int rankId, Integer[] scopeCategoryIds) {
        List<String> scope = new ArrayList<>();
        for (Integer id : scopeCategoryIds) scope.add(String.valueOf(id));
        List<Word2> pool = new ArrayList<>();
        for (Word2 word : realm.where(Word2.class).findAll()) {
            if (scope.contains(word.getCategory().getId()) || word.getCategory().getId().equals(String.valueOf(categoryId))) pool.add(word);
        }
        List<Word2> words = new ArrayList<>();
        for (Word2 stored : pool) {
            if (!stored.getCategory().getId().equals(String.valueOf(categoryId)) || stored.getRankId() != rankId) continue;
            Word2 word = new Word2(stored.getId(), stored.getEnglish(), stored.getJapanese(), stored.getCategory(), stored.getRankId(),
                    stored.getIncorrectCount(), false, false, false, 0.0, 0, 0);
            Set<String> meanings = new LinkedHashSet<>(Collections.singletonList(stored.getJapanese()));
            Set<String> headwords = new LinkedHashSet<>(Collections.singletonList(stored.getEnglish()));
            List<Word2> others = new ArrayList<>(pool);
            Collections.shuffle(others);
            for (Word2 other : others) {
                if (meanings.size() < 4) meanings.add(other.getJapanese());
                if (headwords.size() < 4) headwords.add(other.getEnglish());
            }
            word.setMeanings(new ArrayList<>(meanings));
            word.setWords(new ArrayList<>(headwords));
            SwipeCardRecord record = StudyStatistics.record(realm, stored);
            word.setFirst(record == null);
            word.setRepeat(record == null ? 0 : record.getLeftCount());
            words.add(word);
        }
        Collections.shuffle(words);
        return words;
    }
}
