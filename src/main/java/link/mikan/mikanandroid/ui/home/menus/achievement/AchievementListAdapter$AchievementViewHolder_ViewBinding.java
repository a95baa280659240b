/*
 * Binds the six views of an achievement card row to the fields of an
 * AchievementListAdapter.AchievementViewHolder by resource id, and releases them again. The
 * constructor finds each view under the given source view and casts it to the field's type;
 * ButterKnife's findRequiredViewAsType throws if a view is missing or has a different type. unbind
 * clears the holder's fields and this binding's own reference, so a holder must be bound before it
 * is unbound.
 */
package link.mikan.mikanandroid.ui.home.menus.achievement;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class AchievementListAdapter$AchievementViewHolder_ViewBinding implements Unbinder {

    private AchievementListAdapter.AchievementViewHolder target;

    public AchievementListAdapter$AchievementViewHolder_ViewBinding(AchievementListAdapter.AchievementViewHolder target, View source) {
        this.target = target;

        target.achievementCardView = Utils.findRequiredViewAsType(source, R.id.achievement_card_view, "field 'achievementCardView'", CardView.class);
        target.achievementCardTitle = Utils.findRequiredViewAsType(source, R.id.achievement_card_title, "field 'achievementCardTitle'", TextView.class);
        target.achievementCardCount = Utils.findRequiredViewAsType(source, R.id.achievement_card_count, "field 'achievementCardCount'", TextView.class);
        target.achievementCardIcon = Utils.findRequiredViewAsType(source, R.id.achievement_card_icon, "field 'achievementCardIcon'", ImageView.class);
        target.achievementProgressBar = Utils.findRequiredViewAsType(source, R.id.achievement_progress_bar, "field 'achievementProgressBar'", ProgressBar.class);
        target.achievementRatingStar = Utils.findRequiredViewAsType(source, R.id.achievement_rating_star, "field 'achievementRatingStar'", RatingBar.class);
    }

    @Override
    public void unbind() {
        AchievementListAdapter.AchievementViewHolder target = this.target;
        // The target reference is cleared before the fields are, so a second unbind call throws
        // instead of clearing the fields twice.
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
