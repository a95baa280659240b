package ml;

import io.realm.Realm;
import ll.AccountManager;
import ll.Category;

/** The drawer home's books (written from TopFragment): the one being learned, and marking one mastered. */
public final class CategoryRepository {
    public static void markMastered(Realm realm, Category category) {
        category.setMastered(true);
    }

    public static Category getCurrentCategory() {
        return AccountManager.getInstance().getCurrentCategory();
    }

    /** The books on the device (written from the Realm-era rank-up test, which records it as the session's round). */
    public static int getCount(Realm realm) {
        return realm.where(Category.class).findAll().size();
    }

    /** Keeps the rank a passed rank-up test reached as the book's unlocked rank. */
    public static void saveRank(Realm realm, Category category, int rank) {
        realm.executeTransaction(r -> category.setUnlockedRank(Math.max(category.getUnlockedRank(), rank)));
    }

    public static int getIdByName(String name) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Category category = realm.where(Category.class).equalTo("name", name).findFirst();
            return category == null ? 0 : category.getId();
        }
    }

    // The Firestore-era rank-up test's names for the same (link/mikan/.../ui/rank_up_test/LegacyRankUpTestActivity).
    public static int getTestCount(Realm realm) { return getCount(realm); }

    public static void updateRank(Realm realm, Category category, int rank) { saveRank(realm, category, rank); }

    public static int findCategory(String name) { return getIdByName(name); }
}
