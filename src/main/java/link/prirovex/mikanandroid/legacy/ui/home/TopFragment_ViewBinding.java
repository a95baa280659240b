/*
 * Connects TopFragment's home-screen views to the fragment. The constructor resolves each view
 * from the source and assigns it to a fragment field; for nine of the views it also attaches a
 * debouncing listener that forwards taps to a fragment handler. Views bound only as fields get no
 * listener, and the next and previous rank buttons get a listener but no fragment field. Each view
 * that has a listener is also held here. unbind, which may run only once, nulls all seventeen
 * fragment fields and then detaches those nine listeners.
 */
package link.prirovex.mikanandroid.legacy.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class TopFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which also uses it as the already-cleared
     * flag.
     */
    private TopFragment target;

    /**
     * Each of these nine fields holds a view whose listener captures target; unbind clears the
     * listener first and then the reference.
     */
    private View rankingBaseView;
    private View timeBaseView;
    private View relearnButtonView;
    private View unarchivedLearnButtonView;
    private View newLearnButtonView;
    private View dailyGoalButtonView;
    private View achievementBadgeButtonView;
    private View nextRankButtonView;
    private View previousRankButtonView;

    public TopFragment_ViewBinding(final TopFragment target, View source) {
        this.target = target;

        // view starts as source, so this first lookup reads from the root view just like the
        // lookups that pass source directly. It is reassigned below whenever a view needs a
        // listener.
        View view = source;
        target.parentLayout = Utils.e(view, R.id.parent_layout, "field 'parentLayout'", ConstraintLayout.class);
        target.rankingTextView = Utils.e(source, R.id.ranking_text_view, "field 'rankingTextView'", TextView.class);
        // Views that get both a field and a handler are looked up with findRequiredView, whose
        // description names the field and the method so a missing id reports both. The same view
        // object is then stored in the fragment field and in rankingBaseView, and it is given the
        // listener.
        view = Utils.findRequiredView(source, R.id.ranking_base_text_view, "field 'rankingBaseTextView' and method 'onClickRankingBaseView'");
        target.rankingBaseTextView = Utils.b(view, R.id.ranking_base_text_view, "field 'rankingBaseTextView'", TextView.class);
        rankingBaseView = view;
        // The debouncing listener forwards to onClickRankingBaseView and drops a quick repeat tap
        // instead of running the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickRankingBaseView();
            }
        });
        target.totalLearnedTextView = Utils.e(source, R.id.total_learned_text_view, "field 'totalLearnedTextView'", TextView.class);
        target.timeTextView = Utils.e(source, R.id.time_text_view, "field 'timeTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.time_base_text_view, "field 'timeBaseTextView' and method 'onClickTimeBaseView'");
        target.timeBaseTextView = Utils.b(view, R.id.time_base_text_view, "field 'timeBaseTextView'", TextView.class);
        timeBaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickTimeBaseView();
            }
        });
        target.viewPager = Utils.e(source, R.id.chart_view_pager, "field 'viewPager'", ChartViewPager.class);
        target.selectedRankTextView = Utils.e(source, R.id.selected_rank_text_view, "field 'selectedRankTextView'", TextView.class);

        // The relearn, unarchived, new and daily-goal buttons below follow the same pattern: a
        // field, a kept view and a debounced handler, each cleared again in unbind.
        view = Utils.findRequiredView(source, R.id.relearn_button, "field 'relearnButton' and method 'onClickRelearnButton'");
        target.relearnButton = Utils.b(view, R.id.relearn_button, "field 'relearnButton'", Button.class);
        relearnButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickRelearnButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.unarchived_learn_button, "field 'unarchivedLearnButton' and method 'onClickUnarchivedLearnButton'");
        target.unarchivedLearnButton = Utils.b(view, R.id.unarchived_learn_button, "field 'unarchivedLearnButton'", Button.class);
        unarchivedLearnButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickUnarchivedLearnButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.new_learn_button, "field 'newLearnButton' and method 'onClickNewLearnButton'");
        target.newLearnButton = Utils.b(view, R.id.new_learn_button, "field 'newLearnButton'", Button.class);
        newLearnButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickNewLearnButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.daily_goal_button, "field 'dailyGoalButton' and method 'onClickDailyGoalButton'");
        target.dailyGoalButton = Utils.b(view, R.id.daily_goal_button, "field 'dailyGoalButton'", Button.class);
        dailyGoalButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickDailyGoalButton();
            }
        });
        target.prefixDailyGoalTextView = Utils.e(source, R.id.prefix_daily_goal_text_view, "field 'prefixDailyGoalTextView'", TextView.class);
        // The achievement badge is typed as ImageButton, unlike the Button-typed learn buttons,
        // and its kept reference is named achievementBadgeButtonView.
        view = Utils.findRequiredView(source, R.id.achievement_badge_image_button, "field 'achievementBadgeImageButton' and method 'onClickAchievementBadgeImageButton'");
        target.achievementBadgeImageButton = Utils.b(view, R.id.achievement_badge_image_button, "field 'achievementBadgeImageButton'", ImageButton.class);
        achievementBadgeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickAchievementBadgeImageButton();
            }
        });

        target.currentRankTextView = Utils.e(source, R.id.current_rank_text_view, "field 'currentRankTextView'", TextView.class);

        // coverView is taken as a plain View through findRequiredView, so any view type in the
        // layout is accepted, and no listener is attached to it.
        target.coverView = Utils.findRequiredView(source, R.id.cover_view, "field 'coverView'");
        target.wordImageView = Utils.e(source, R.id.word_image_view, "field 'wordImageView'", ImageView.class);

        // The rank-stepping buttons are bound for their click handlers only. TopFragment has no
        // field for them, so they are reachable here only through nextRankButtonView and
        // previousRankButtonView.
        view = Utils.findRequiredView(source, R.id.next_rank_button, "method 'onNextRankButtonClicked'");
        nextRankButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNextRankButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.previous_rank_button, "method 'onPreviousRankButtonClicked'");
        previousRankButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPreviousRankButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TopFragment target = this.target;
        // A second unbind throws here, before touching any view, because the first call already
        // nulled target and every kept view reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's field references are dropped first, so it no longer points at any bound
        // view. The listener views are still held here for the next step.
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

        // Removing each listener stops further taps on a still-attached view from invoking
        // fragment handlers after the fragment's view fields have been cleared.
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
        achievementBadgeButtonView.setOnClickListener(null);
        achievementBadgeButtonView = null;
        nextRankButtonView.setOnClickListener(null);
        nextRankButtonView = null;
        previousRankButtonView.setOnClickListener(null);
        previousRankButtonView = null;
    }
}
