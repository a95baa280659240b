package ml;

import java.util.List;

import io.realm.Realm;
import link.prirovex.mikanandroid.legacy.Word2;
import ll.Category;

/** Whether a book or a rank is mastered (written from TopFragment): every one of its words learned. */
public final class MasteryChecker {
    private static boolean allLearned(Realm realm, List<Word2> words) {
        if (words.isEmpty()) return false;
        for (Word2 word : words) if (!StudyStatistics.isLearned(StudyStatistics.record(realm, word))) return false;
        return true;
    }

    /** Mastered and its achievement not shown yet. */
    public static boolean isCategoryMastered(Realm realm, Category category) {
        return !category.isMasteredShown() && allLearned(realm, StudyStatistics.words(realm, category, null));
    }

    public static boolean isRankMastered(Realm realm, Category category, int rankId) {
        return allLearned(realm, StudyStatistics.words(realm, category, rankId));
    }

    public static void updateMastery(Realm realm, Category category) {
        category.setMastered(allLearned(realm, StudyStatistics.words(realm, category, null)));
    }
}
