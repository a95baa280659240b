/*
 * Shows the achievements screen. It gathers the user's learning figures from several statistics
 * sources, loads them into an AchievementStats, and hands that to an AchievementListAdapter set on
 * the RecyclerView field list. The layout is inflated in onCreateView, and the Unbinder returned
 * there is kept so that b2 can release the bindings. O1 reads list, so it must run while the view
 * is bound.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.achievement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.realm.Realm;
import io.realm.RealmResults;

import account.AccountManager;

import util.Logger;

import stats.LearnDayStats;
import stats.LearningTimeStats;
import stats.WordCountStats;

import model.CardRecord;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.ui.home.AchievementStats;

/**
 * 実績一覧画面
 */
public class AchievementListFragment extends Fragment {

    /**
     * Filled with the achievement_list_view RecyclerView by AchievementListFragment_ViewBinding
     * and nulled again by its unbind.
     */
    @BindView
    RecyclerView list;

    private Unbinder unbinder;

    /**
     * Adds the leftCount and learnCount figures taken from the CardRecord query results, each
     * truncated with intValue. The Realm instance is closed in finally, so it is released even
     * when the query throws.
     */
    private static int getTotalCardCount() {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<CardRecord> cards = realm.where(CardRecord.class).m();
            return cards.l("leftCount").intValue() + cards.l("learnCount").intValue();
        } finally {
            realm.close();
        }
    }

    @Override
    public void O1(Bundle savedInstanceState) {
        super.O1(savedInstanceState);

        // 実績
        final WordCountStats.Counts counts = WordCountStats.getCounts();
      	final int learningCount = counts.learningCount;
      	final int learnedCount = counts.learnedCount;
        final int continuousCorrectMaxCount = AccountManager.getInstance().getContinuousCorrectMaxCount(G0().getApplicationContext());
        final int learningTime = LearningTimeStats.getInstance().getLearningTime();
        // The swipe-card figure is the card total from getTotalCardCount, which opens and closes
        // its own Realm instance on each call.
        final int swipeCardCount = getTotalCardCount();
        final int learnDay = LearnDayStats.getLearnDayCount();

        Logger.debug(String.format("Learning Count: %d", learningCount));
        Logger.debug(String.format("Learned Count: %d", learnedCount));
        Logger.debug(String.format("ContinuousCorrectMaxCount: %d", continuousCorrectMaxCount));
        Logger.debug(String.format("Learning Time: %d", learningTime));
        Logger.debug(String.format("Swipe Card Count: %d", swipeCardCount));
        Logger.debug(String.format("Learn Day: %d", learnDay));

        AchievementStats achievementStats = new AchievementStats();
        achievementStats.setLearningCount(learningCount);
        achievementStats.setLearnedCount(learnedCount);
        achievementStats.setContinuousCorrectMaxCount(continuousCorrectMaxCount);
        achievementStats.setLearningTime(learningTime);
        achievementStats.setSwipeCardCount(swipeCardCount);
        achievementStats.setLearnDay(learnDay);

        // The adapter is attached before the stats are supplied, so at first it holds the empty
        // AchievementStats it creates itself.
        AchievementListAdapter adapter = new AchievementListAdapter(G0()) {
        };
        list.setAdapter(adapter);
        adapter.setAchievementStats(achievementStats);

    }

    @Override
    public void U1(Bundle savedInstanceState) {
        super.U1(savedInstanceState);
        AchievementMenuHelper helper = new AchievementMenuHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_list, container, false);
        unbinder = ButterKnife.c(this, view);
        return view;
    }

    @Override
    public void b2() {
        super.b2();
        // unbinder is set only in onCreateView, so b2 relies on onCreateView having run first.
        unbinder.unbind();
    }
}
