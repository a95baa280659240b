/*
 * Assigns the six view fields of a ranking row holder from ids in the row view, one id per field,
 * and keeps the holder so unbind can clear those fields again. Unbind may run only once.
 */
package link.prirovex.mikanandroid.ui.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import internal.Utils;

import link.prirovex.mikanandroid.R;

public class RankingListAdapter$RankingDataViewHolder_ViewBinding implements Unbinder {
    private RankingListAdapter.RankingDataViewHolder target;

    public RankingListAdapter$RankingDataViewHolder_ViewBinding(RankingListAdapter.RankingDataViewHolder target, View source) {
        this.target = target;

        // The classes passed here match the holder's field declarations. The name and the two
        // description views are requested as AppCompatTextView, while the rank and point views
        // stay TextView.
        target.rankTextView = Utils.e(source, R.id.rank_text_view, "field 'rankTextView'", TextView.class);
        target.profileImageView = Utils.e(source, R.id.profile_image_view, "field 'profileImageView'", ImageView.class);
        target.nameTextView = Utils.e(source, R.id.name_text_view, "field 'nameTextView'", AppCompatTextView.class);
        target.descriptionTextView = Utils.e(source, R.id.description_text_view, "field 'descriptionTextView'", AppCompatTextView.class);
        target.subDescriptionTextView = Utils.e(source, R.id.sub_description_text_view, "field 'subDescriptionTextView'", AppCompatTextView.class);
        target.pointTextView = Utils.e(source, R.id.point_text_view, "field 'pointTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        RankingListAdapter.RankingDataViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means a repeated unbind finds null at the guard above
        // and throws.
        this.target = null;

        target.rankTextView = null;
        target.profileImageView = null;
        target.nameTextView = null;
        target.descriptionTextView = null;
        target.subDescriptionTextView = null;
        target.pointTextView = null;
    }
}
