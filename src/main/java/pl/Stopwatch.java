package pl;

import io.realm.Realm;
import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus;
import ll.Category;
import nl.CategoryRank;

/** Keeps how far a book's or a rank's mastery was taken (written from TopFragment): mastered, and its achievement shown. */
public class Stopwatch {
    public void updateCategoryMasterStatus(Category category, MasterStatus status) {
        category.setMasteredShown(status == MasterStatus.mastered_and_shown);
    }

    public void updateRankMasterStatus(int categoryId, int rankId, MasterStatus status) {
        CategoryRank rank = Realm.getDefaultInstance().where(CategoryRank.class)
                .equalTo("category.id", categoryId).equalTo("rankId", rankId).findFirst();
        if (rank != null) rank.setMasterStatus(status);
    }
}
