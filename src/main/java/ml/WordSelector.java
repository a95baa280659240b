package ml;

import java.util.List;

import io.realm.Realm;
import link.mikan.mikanandroid.data.model.utils.LegacyUserChecker;
import link.mikan.mikanandroid.data.repository.PurchaseRepository;
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord;
import link.prirovex.mikanandroid.legacy.Word2;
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
        long today = System.currentTimeMillis() / 86_400_000L;
        for (Word2 word : StudyStatistics.words(realm, category, null)) {
            SwipeCardRecord record = StudyStatistics.record(realm, word);
            if (record == null) continue;
            if (!StudyStatistics.isLearned(record)) availability.unarchivedCount++;
            else if (record.getLeftCount() == 0) availability.perfectCount++;
            else if (record.getLearnCount() > record.getLeftCount() + 1) availability.certainCount++;
            else availability.uncertainCount++;
            if (record.getLearnedAt() != null && record.getLearnedAt().getTime() / 86_400_000L == today) availability.todayLearnedCount++;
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
}
