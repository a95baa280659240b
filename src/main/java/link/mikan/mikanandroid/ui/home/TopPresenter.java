package link.mikan.mikanandroid.ui.home;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline;
import link.prirovex.mikanandroid.legacy.domain.model.Chapter;
import ll.AccountManager;
import ol.LearningRepository;

/**
 * The drawer home's decisions (written from TopFragment): which chapters a learning, a relearning or a rank-up test
 * takes from the book's outline (a rank is the chapter of its number), when relearning opens, and the three-day limited
 * offer, shown once to a free user three days after the home first opened.
 */
public class TopPresenter {
    private static final int RELEARN_THRESHOLD = 10;
    private static final long THREE_DAYS = 3 * 86_400_000L;

    private final AccountManager accountManager;
    private final Realm realm;
    private final LearningRepository repository;
    private final Context context;
    private SharedPreferences prefs;

    public TopPresenter(AccountManager accountManager, Realm realm, LearningRepository repository, Context context) {
        this.accountManager = accountManager;
        this.realm = realm;
        this.repository = repository;
        this.context = context;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("drawer_top", Context.MODE_PRIVATE);
        if (!prefs.contains("first_opened_at")) prefs.edit().putLong("first_opened_at", System.currentTimeMillis()).apply();
    }

    public void release() {
        realm.close();
    }

    public boolean shouldShowLimitedOffer() {
        return !accountManager.isPro(context) && !prefs.getBoolean("limited_offer_shown", false)
                && System.currentTimeMillis() - prefs.getLong("first_opened_at", 0L) >= THREE_DAYS;
    }

    public void onLimitedOfferShown() {
        prefs.edit().putBoolean("limited_offer_shown", true).apply();
    }

    public int getRelearnThreshold() {
        return RELEARN_THRESHOLD;
    }

    /**
     * The chapters to learn: the current rank's (every chapter in "All" mode); a rank-up test or a relearning takes the
     * ranks up to the current one. Null while the outline is not loaded.
     */
    public List<String> getWordIds(BookOutline outline, boolean rankUpTest, boolean relearn) {
        if (outline == null) return null;
        int rank = accountManager.getCurrentRank(context);
        boolean all = "All".equals(accountManager.getRankMode(context));
        List<String> ids = new ArrayList<>();
        for (Chapter chapter : outline.getChapters()) {
            int number = chapter.getChapter().getOrderNumber();
            if (all || number == rank || ((rankUpTest || relearn) && number <= rank)) ids.add(chapter.getChapter().getId());
        }
        return ids;
    }

    /** The rank-up test asks from the ranks passed so far: those before the current one. */
    public List<String> getRankUpTestWordIds(BookOutline outline) {
        List<String> ids = new ArrayList<>();
        int rank = accountManager.getCurrentRank(context);
        for (Chapter chapter : outline.getChapters()) {
            if (chapter.getChapter().getOrderNumber() < rank) ids.add(chapter.getChapter().getId());
        }
        return ids;
    }
}
