/*
 * Gathers the user's learning statistics into an AchievementData and shows them in a RecyclerView
 * through AchievementListAdapter. onCreateView inflates the layout and binds the list field with
 * ButterKnife. onActivityCreated runs after it, so the list field is bound by then; it reads
 * counts from LearningStatus, UserManager, LearningTimeTracker, the Realm swipe records and
 * DeviceInfo, then sets up the adapter and hands it the data. onDestroyView unbinds the views
 * again.
 */
package link.mikan.mikanandroid.ui.home.menus.achievement;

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

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.domain.learning.UserManager;
import link.mikan.mikanandroid.domain.learning.record.SwipeCardRecord;
import link.mikan.mikanandroid.domain.learning.stats.DeviceInfo;
import link.mikan.mikanandroid.domain.learning.stats.LearningStatus;
import link.mikan.mikanandroid.domain.learning.stats.LearningTimeTracker;
import link.mikan.mikanandroid.ui.home.AchievementData;
import link.mikan.mikanandroid.utils.DebugLog;

public class AchievementListFragment extends Fragment {

    // to unbind views
    private Unbinder unbinder;

    @BindView(R.id.achievement_list_view)
    RecyclerView list;

    /**
     * Sums leftCount and learnCount over every SwipeCardRecord in the default Realm: leftCount
     * totals of 4 and learnCount totals of 10 give 14, and no records give 0. The finally block
     * closes the Realm instance even if the query throws.
     */
    private static int countSwipeCards() {
        Realm realm = Realm.getDefaultInstance();
        try {
        RealmResults<SwipeCardRecord> cards = realm.where(SwipeCardRecord.class).findAll();
        int swipes = cards.sum("leftCount").intValue();
        int corrects = cards.sum("learnCount").intValue();
        return swipes + corrects;
        } finally {
            realm.close();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LearningStatus.Counts status = LearningStatus.getCounts();
        int learningCount = status.learningCount;
        int learnedCount = status.learnedCount;
        int continuousCorrectMaxCount = UserManager.getInstance().getContinuousCorrectMaxCount(getActivity().getApplicationContext());
        int learningTime = LearningTimeTracker.getInstance().getLearningTime();
        int swipeCardCount = countSwipeCards();
        int learnDay = DeviceInfo.getLearnDays();
        DebugLog.log(String.format("Learning Count: %d", learningCount));
        DebugLog.log(String.format("Learned Count: %d", learnedCount));
        DebugLog.log(String.format("ContinuousCorrectMaxCount: %d", continuousCorrectMaxCount));
        DebugLog.log(String.format("Learning Time: %d", learningTime));
        DebugLog.log(String.format("Swipe Card Count: %d", swipeCardCount));
        DebugLog.log(String.format("Learn Day: %d", learnDay));
        // Each statistic is copied into a fresh AchievementData, which the adapter reads through
        // its getters when it binds the cards.
        AchievementData achievementData = new AchievementData();
        achievementData.setLearningCount(learningCount);
        achievementData.setLearnedCount(learnedCount);
        achievementData.setContinuousCorrectMaxCount(continuousCorrectMaxCount);
        achievementData.setLearningTime(learningTime);
        achievementData.setSwipeCardCount(swipeCardCount);
        achievementData.setLearnDays(learnDay);

        // The empty braces make an anonymous subclass that adds nothing to the adapter's
        // behaviour.
        AchievementListAdapter adapter = new AchievementListAdapter(getActivity()) {};
        this.list.setAdapter(adapter);
        // Setting the data notifies the header and card rows of the adapter that is already
        // attached.
        adapter.setData(achievementData);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_achievement_list, container, false);
        // The unbinder is kept so that onDestroyView can release the bound views.
        this.unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the list field is null until the next onCreateView binds it again.
        this.unbinder.unbind();
    }
}
