package ll;

import android.content.Context;
import android.content.SharedPreferences;

import io.realm.Realm;
import link.mikan.mikanandroid.data.local.WordCategory;
import link.mikan.mikanandroid.data.model.AppPreferences;
import link.mikan.mikanandroid.data.repository.UserManager;
import link.prirovex.mikanandroid.legacy.Word2;

/**
 * The drawer home's learner settings (written from TopFragment's calls): the book and rank being learned and how the
 * rank pages are read ("Normal", "All", "Free", "Pay"), the learn and relearn types, the daily goal and the surveys.
 * The user, plan and nickname are the app's own (UserManager, AppPreferences).
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private int learnType;
    private int relearnMode;
    private int lastCategoryId = -1;
    private Context context;

    public static AccountManager getInstance() { return INSTANCE; }

    private SharedPreferences prefs(Context context) {
        this.context = context.getApplicationContext();
        return this.context.getSharedPreferences("drawer_account", Context.MODE_PRIVATE);
    }

    /**
     * The book being learned (the drawer's choice, UserManager's current category), from the device's store; none before
     * one is chosen. A book first chosen is stored from the choice (its ranks those of its words on the device, rank 1
     * unlocked, all of it open when it is not a Pro book or is unlocked), its progress kept from then on.
     */
    public Category getCurrentCategory(Context context) {
        prefs(context);
        WordCategory chosen = UserManager.getInstance().getCurrentCategory(context);
        if (chosen == null) return null;
        Realm realm = Realm.getDefaultInstance();
        Category category = realm.where(Category.class).equalTo("id", chosen.getId()).findFirst();
        if (category != null) return category;
        int ranks = 0;
        for (Word2 word : realm.where(Word2.class).equalTo("category.id", String.valueOf(chosen.getId())).findAll()) ranks = Math.max(ranks, word.getRankId());
        Category made = new Category(chosen.getId(), chosen.getDisplayName(), chosen.getName(), ranks, 1, chosen.getFreeWordCount(), !chosen.isPro(), chosen.isUnlocked());
        realm.executeTransaction(r -> r.copyToRealm(made));
        return made;
    }

    /** The same, for callers without a context (after any call with one). */
    public Category getCurrentCategory() {
        return context == null ? null : getCurrentCategory(context);
    }

    /** True once after the book being learned changed since the last call. */
    public boolean isCategoryChanged(Context context) {
        WordCategory chosen = UserManager.getInstance().getCurrentCategory(context);
        int id = chosen == null ? 0 : chosen.getId();
        boolean changed = lastCategoryId != -1 && lastCategoryId != id;
        lastCategoryId = id;
        return changed;
    }

    public boolean isUserGeneratedCategory(Context context) { return prefs(context).getBoolean("user_generated", false); }
    public boolean isPro(Context context) { return UserManager.getInstance().isPro(context); }
    public boolean isLoggedIn(Context context) { return UserManager.getInstance().isLoggedIn(context); }
    public Integer getUserId(Context context) { return AppPreferences.getInstance().getUserId(context); }
    public String getUuid(Context context) { return AppPreferences.getInstance().getUuid(context); }
    public String getNickname(Context context) { return UserManager.getInstance().getNickname(context); }
    public int getDailyGoal(Context context) { return AppPreferences.getInstance().getDailyGoal(context); }

    public String getRankMode(Context context) { return prefs(context).getString("rank_mode", "Normal"); }
    public void setRankMode(Context context, String mode) { prefs(context).edit().putString("rank_mode", mode).apply(); }
    public int getCurrentRank(Context context) { return prefs(context).getInt("rank", 1); }
    public void setCurrentRank(Context context, int rank) { prefs(context).edit().putInt("rank", rank).apply(); }
    public void moveToNextRank(Context context) { setCurrentRank(context, getCurrentRank(context) + 1); }
    public void moveToPreviousRank(Context context) { setCurrentRank(context, getCurrentRank(context) - 1); }
    public boolean isFirstRank() { return context == null || getCurrentRank(context) <= 1; }
    public boolean isRankUpTestPassed(Context context) { return prefs(context).getBoolean("rank_up_passed_" + getCurrentRank(context), false); }

    public void setLearnType(int learnType) { this.learnType = learnType; }
    public int getLearnType() { return learnType; }
    public void setRelearnMode(int relearnMode) { this.relearnMode = relearnMode; }
    public int getRelearnMode() { return relearnMode; }
    public void setTotalLearnedCount(Context context, int count) { prefs(context).edit().putInt("total_learned", count).apply(); }

    /** The rank names are refreshed once a day. */
    public boolean shouldUpdateRanks(Context context) {
        return System.currentTimeMillis() - prefs(context).getLong("ranks_checked_at", 0L) > 86_400_000L;
    }
    public void markRanksUpdated(Context context) { prefs(context).edit().putLong("ranks_checked_at", System.currentTimeMillis()).apply(); }
    public String getRanksLastUpdatedAt(Context context) { return prefs(context).getString("ranks_updated_at", ""); }
    public void setRanksUpdatedAt(Context context, String at) { prefs(context).edit().putString("ranks_updated_at", at).apply(); }

    public boolean shouldAskClassYear(Context context) { return AppPreferences.getInstance().getSchoolId(context) != 0; }
    public boolean hasClassYear(Context context) { return prefs(context).getInt("class_year", 0) != 0; }

    public boolean isSurveyShown(Context context, long number) { return prefs(context).getLong("survey_shown", -1L) == number; }
    public void setSurveyShown(Context context, long number) { prefs(context).edit().putLong("survey_shown", number).apply(); }
    public boolean hasDeclinedSurvey(Context context) { return prefs(context).getBoolean("survey_declined", false); }

    // The rank-up test's reads and writes (written from the Realm-era rank-up test): the book and rank being
    // learned, the streak of right answers, and the book chosen after a passed test.
    public Category getCategory(Context context) { return getCurrentCategory(context); }
    public int getRank(Context context) { return getCurrentRank(context); }
    public int getStreak(Context context) { return prefs(context).getInt("streak", 0); }
    public void saveProgress(Context context, int streak) { prefs(context).edit().putInt("streak", streak).apply(); }
    public void setCategoryId(Context context, int categoryId) {
        Realm realm = Realm.getDefaultInstance();
        try {
            Category category = realm.where(Category.class).equalTo("id", categoryId).findFirst();
            if (category != null) UserManager.getInstance().setCurrentCategory(context, new WordCategory(category.getName(), categoryId, category.getName(), category.getKey(), 0, category.getFreeWordCount()));
        } finally {
            realm.close();
        }
    }
    /** Marks the learner's figures as changed: the drawer home refreshes its ranks on its next start. */
    public void updateStatus(Context context) { prefs(context).edit().putLong("ranks_checked_at", 0L).apply(); }

    // The rank-up result's (written from the Realm-era rank-up result): a rank-up waiting after the store review,
    // the rank-up shown, the nickname, and whether the redesigned test is on (it opens the same test).
    public void setRankUpPending(Context context, boolean pending) { prefs(context).edit().putBoolean("rank_up_pending", pending).apply(); }
    public void markRankUpShown(Context context) { prefs(context).edit().putBoolean("rank_up_pending", false).apply(); }
    public String getNickName(Context context) { return getNickname(context); }
    public boolean getEnableRedesign(Context context) { return prefs(context).getBoolean("enable_redesign", false); }
}
