package ml;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.DailyCategoryLearning;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.DailyCategoryLearningsRequest;
import ll.AccountManager;
import ll.Category;
import ll.DailyScore;

/** The days to report to the server (written from TopFragment): those after the last one posted, under the book being learned. */
public final class DailyCategoryLearningsRequestFactory {
    private static DailyCategoryLearningsRequest last;

    public static void clear() {
        last = null;
    }

    /** Null when there is no day to send. */
    public static DailyCategoryLearningsRequest create(Realm realm, String lastPostedDate) {
        Category category = AccountManager.getInstance().getCurrentCategory();
        List<DailyCategoryLearning> days = new ArrayList<>();
        for (DailyScore score : DailyScoreRepository.getDailyScores(realm)) {
            if (lastPostedDate != null && score.getDay().compareTo(lastPostedDate) <= 0) continue;
            days.add(new DailyCategoryLearning(category == null ? 1 : category.getId(), score.getLearnedCount(), score.getLearnSeconds(), score.getDay()));
        }
        last = days.isEmpty() ? null : new DailyCategoryLearningsRequest(days);
        return last;
    }
}
