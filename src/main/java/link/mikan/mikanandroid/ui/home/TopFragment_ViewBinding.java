/*
 * Connects TopFragment's views to its fields and click handlers. The constructor looks up
 * seventeen views into the fragment's fields, and nine clickable views get listeners that call the
 * fragment's handlers. The next-rank and previous-rank buttons are bound for clicks only and get
 * no field. Every lookup goes through Utils, so a missing id or a wrong view type throws inside
 * the constructor. unbind nulls all seventeen fields and removes all nine listeners, and a second
 * call throws.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class TopFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind.
     */
    private TopFragment target;

    /**
     * Holds one reference per view that carries a click listener. The names differ from the
     * fragment's fields (rankingBaseView holds the view behind rankingBaseTextView), and the last
     * two views have no fragment field at all, so these references are the only way unbind reaches
     * those listeners.
     */
    private View rankingBaseView;
    private View timeBaseView;
    private View relearnButtonView;
    private View unarchivedLearnButtonView;
    private View newLearnButtonView;
    private View dailyGoalButtonView;
    private View achievementBadgeView;
    private View nextRankButtonView;
    private View previousRankButtonView;

    /**
     * findRequiredViewAsType finds and casts in one step. The two-step findRequiredView then
     * castView path is used wherever the same view also needs a listener.
     */
    public TopFragment_ViewBinding(final TopFragment target, View source) {
        this.target = target;

        View view;
        target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", ConstraintLayout.class);
        target.rankingTextView = Utils.findRequiredViewAsType(source, R.id.ranking_text_view, "field 'rankingTextView'", TextView.class);
        // The clickable view is the ranking label, not rankingTextView; taps on it go to
        // onClickRankingBaseView.
        view = Utils.findRequiredView(source, R.id.ranking_base_text_view, "field 'rankingBaseTextView' and method 'onClickRankingBaseView'");
        target.rankingBaseTextView = Utils.castView(view, R.id.ranking_base_text_view, "field 'rankingBaseTextView'", TextView.class);
        rankingBaseView = view;
        // Every listener installed here is debounced, so rapid repeated taps on a bound view reach
        // the fragment handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRankingBaseView();
            }
        });
        target.totalLearnedTextView = Utils.findRequiredViewAsType(source, R.id.total_learned_text_view, "field 'totalLearnedTextView'", TextView.class);
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.time_text_view, "field 'timeTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.time_base_text_view, "field 'timeBaseTextView' and method 'onClickTimeBaseView'");
        target.timeBaseTextView = Utils.castView(view, R.id.time_base_text_view, "field 'timeBaseTextView'", TextView.class);
        timeBaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTimeBaseView();
            }
        });
        // The chart_view_pager element in the layout must be a ChartViewPager or a subclass of it,
        // or the cast throws during construction.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.chart_view_pager, "field 'viewPager'", ChartViewPager.class);
        target.selectedRankTextView = Utils.findRequiredViewAsType(source, R.id.selected_rank_text_view, "field 'selectedRankTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.relearn_button, "field 'relearnButton' and method 'onClickRelearnButton'");
        target.relearnButton = Utils.castView(view, R.id.relearn_button, "field 'relearnButton'", Button.class);
        relearnButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRelearnButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.unarchived_learn_button, "field 'unarchivedLearnButton' and method 'onClickUnarchivedLearnButton'");
        target.unarchivedLearnButton = Utils.castView(view, R.id.unarchived_learn_button, "field 'unarchivedLearnButton'", Button.class);
        unarchivedLearnButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUnarchivedLearnButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.new_learn_button, "field 'newLearnButton' and method 'onClickNewLearnButton'");
        target.newLearnButton = Utils.castView(view, R.id.new_learn_button, "field 'newLearnButton'", Button.class);
        newLearnButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNewLearnButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.daily_goal_button, "field 'dailyGoalButton' and method 'onClickDailyGoalButton'");
        target.dailyGoalButton = Utils.castView(view, R.id.daily_goal_button, "field 'dailyGoalButton'", Button.class);
        dailyGoalButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDailyGoalButton();
            }
        });
        target.prefixDailyGoalTextView = Utils.findRequiredViewAsType(source, R.id.prefix_daily_goal_text_view, "field 'prefixDailyGoalTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.achievement_badge_image_button, "field 'achievementBadgeImageButton' and method 'onClickAchievementBadgeImageButton'");
        target.achievementBadgeImageButton = Utils.castView(view, R.id.achievement_badge_image_button, "field 'achievementBadgeImageButton'", ImageButton.class);
        achievementBadgeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAchievementBadgeImageButton();
            }
        });
        target.currentRankTextView = Utils.findRequiredViewAsType(source, R.id.current_rank_text_view, "field 'currentRankTextView'", TextView.class);
        // coverView is looked up without a cast, so a view of any type satisfies it.
        target.coverView = Utils.findRequiredView(source, R.id.cover_view, "field 'coverView'");
        target.wordImageView = Utils.findRequiredViewAsType(source, R.id.word_image_view, "field 'wordImageView'", ImageView.class);
        // These two buttons are found only to attach listeners. The fragment keeps no field for
        // them, so the lookup description names just the method.
        view = Utils.findRequiredView(source, R.id.next_rank_button, "method 'onNextRankButtonClicked'");
        nextRankButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextRankButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.previous_rank_button, "method 'onPreviousRankButtonClicked'");
        previousRankButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPreviousRankButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TopFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields stops the fragment from holding the destroyed view hierarchy.
        // Fragment code that reads them after unbind gets null.
        target.parentLayout = null;
        target.rankingTextView = null;
        target.rankingBaseTextView = null;
        target.totalLearnedTextView = null;
        target.timeTextView = null;
        target.timeBaseTextView = null;
        target.viewPager = null;
        target.selectedRankTextView = null;
        target.relearnButton = null;
        target.unarchivedLearnButton = null;
        target.newLearnButton = null;
        target.dailyGoalButton = null;
        target.prefixDailyGoalTextView = null;
        target.achievementBadgeImageButton = null;
        target.currentRankTextView = null;
        target.coverView = null;
        target.wordImageView = null;

        // Listeners are removed through the saved references because the fragment's fields were
        // just nulled and two of the views never had a field. Each reference is then dropped as
        // well.
        rankingBaseView.setOnClickListener(null);
        rankingBaseView = null;
        timeBaseView.setOnClickListener(null);
        timeBaseView = null;
        relearnButtonView.setOnClickListener(null);
        relearnButtonView = null;
        unarchivedLearnButtonView.setOnClickListener(null);
        unarchivedLearnButtonView = null;
        newLearnButtonView.setOnClickListener(null);
        newLearnButtonView = null;
        dailyGoalButtonView.setOnClickListener(null);
        dailyGoalButtonView = null;
        achievementBadgeView.setOnClickListener(null);
        achievementBadgeView = null;
        nextRankButtonView.setOnClickListener(null);
        nextRankButtonView = null;
        previousRankButtonView.setOnClickListener(null);
        previousRankButtonView = null;
    }
}
