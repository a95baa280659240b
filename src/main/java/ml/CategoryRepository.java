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
}
