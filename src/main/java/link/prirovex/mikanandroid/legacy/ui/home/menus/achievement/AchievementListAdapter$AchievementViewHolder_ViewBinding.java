/*
 * Fills the six view fields of an achievement row holder from the row's view and clears them again
 * on unbind. None of the row views gets a listener here, so unbind only nulls fields; the card's
 * touch handling is attached by AchievementListAdapter when a row is bound. A second unbind call
 * throws because the target is already null.
 */
package link.prirovex.mikanandroid.legacy.ui.home.menus.achievement;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class AchievementListAdapter$AchievementViewHolder_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run, which is how a repeated call is detected.
     */
    private AchievementListAdapter.AchievementViewHolder target;

    public AchievementListAdapter$AchievementViewHolder_ViewBinding(AchievementListAdapter.AchievementViewHolder target, View source) {
        this.target = target;

        // Each lookup is keyed by the row layout's id and carries the field name as its
        // description.
        target.achievementCardView = Utils.e(source, R.id.achievement_card_view, "field 'achievementCardView'", CardView.class);
        target.achievementCardTitle = Utils.e(source, R.id.achievement_card_title, "field 'achievementCardTitle'", TextView.class);
        target.achievementCardCount = Utils.e(source, R.id.achievement_card_count, "field 'achievementCardCount'", TextView.class);
        target.achievementCardIcon = Utils.e(source, R.id.achievement_card_icon, "field 'achievementCardIcon'", ImageView.class);
        target.achievementProgressBar = Utils.e(source, R.id.achievement_progress_bar, "field 'achievementProgressBar'", ProgressBar.class);
        target.achievementRatingStar = Utils.e(source, R.id.achievement_rating_star, "field 'achievementRatingStar'", RatingBar.class);
    }

    @Override
    public void unbind() {
        AchievementListAdapter.AchievementViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.achievementCardView = null;
        target.achievementCardTitle = null;
        target.achievementCardCount = null;
        target.achievementCardIcon = null;
        target.achievementProgressBar = null;
        target.achievementRatingStar = null;
    }
}
