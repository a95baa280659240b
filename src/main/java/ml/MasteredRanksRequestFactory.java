/*
 * For each rank from 1 up to the book's rank count, create asks MasteryChecker whether it is
 * mastered. It then gathers those ranks into one request, or returns null when the book is missing
 * or no rank is mastered.
 */
package ml;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.MasteredRank;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.MasteredRanksRequest;
import ll.AccountManager;
import ll.Category;

/** The ranks of the book being learned that are mastered, to report (written from TopFragment); null when there is none. */
public final class MasteredRanksRequestFactory {
    public static MasteredRanksRequest create(Context context) {
        Category category = AccountManager.getInstance().getCurrentCategory(context);
        if (category == null) return null;
        // This Realm is opened here, so the finally block closes it on every path, even if a check
        // throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            List<MasteredRank> ranks = new ArrayList<>();
            for (int rank = 1; rank <= category.getRankCount(); rank++) {
                // Each mastered rank is stamped with today's date string, formatted the same way
                // as the daily scores.
                if (MasteryChecker.isRankMastered(realm, category, rank)) ranks.add(new MasteredRank(category.getId(), rank, DailyScoreRepository.day(new Date())));
            }
            return ranks.isEmpty() ? null : new MasteredRanksRequest(ranks);
        } finally {
            realm.close();
        }
    }
}
