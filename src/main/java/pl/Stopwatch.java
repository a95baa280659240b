package pl;

import io.realm.Realm;
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus;
import link.mikan.mikanandroid.core.model.stats.RankUpTestStats;
import ll.Category;
import nl.CategoryRank;

/** Keeps how far a book's or a rank's mastery was taken (written from TopFragment): mastered, and its achievement shown. */
public class Stopwatch {
    public void updateCategoryMasterStatus(Category category, MasterStatus status) {
        category.setMasteredShown(status == MasterStatus.mastered_and_shown);
    }

    public void updateRankMasterStatus(int categoryId, int rankId, MasterStatus status) {
        Realm realm = Realm.getDefaultInstance();
        try {
            CategoryRank rank = realm.where(CategoryRank.class)
                    .equalTo("category.id", categoryId).equalTo("rankId", rankId).findFirst();
            if (rank != null) realm.executeTransaction(r -> rank.setMasterStatus(status));
        } finally {
            realm.close();
        }
    }

    /** A rank-up test's session time, words and round (written from the Realm-era rank-up test): the rank-up stats. */
    public void record(long elapsedTime, int wordCount, int round) {
        new RankUpTestStats().record(elapsedTime, wordCount, round);
    }
}
