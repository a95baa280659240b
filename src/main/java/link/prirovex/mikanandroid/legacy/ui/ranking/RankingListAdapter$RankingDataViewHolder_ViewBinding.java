/*
 * Connects a RankingListAdapter.RankingDataViewHolder to the six views of its row: the constructor
 * looks each one up by id inside the row view and stores it in the holder's fields, and unbind
 * clears them again. ButterKnife.bind(this, itemView) in the holder's constructor reaches this
 * class, so the lookups happen once per holder.
 */
package link.prirovex.mikanandroid.legacy.ui.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class RankingListAdapter$RankingDataViewHolder_ViewBinding implements Unbinder {
  private RankingListAdapter.RankingDataViewHolder target;

  /**
   * Each lookup throws if the id is absent under source or the view is not of the requested class,
   * so the row layout must hold all six views with compatible types.
   */
  public RankingListAdapter$RankingDataViewHolder_ViewBinding(RankingListAdapter.RankingDataViewHolder target,
      View source) {
    this.target = target;

    target.rankTextView = Utils.findRequiredViewAsType(source, R.id.rank_text_view, "field 'rankTextView'", TextView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image_view, "field 'profileImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTextView'", AppCompatTextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", AppCompatTextView.class);
    target.subDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.sub_description_text_view, "field 'subDescriptionTextView'", AppCompatTextView.class);
    target.pointTextView = Utils.findRequiredViewAsType(source, R.id.point_text_view, "field 'pointTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    RankingListAdapter.RankingDataViewHolder target = this.target;
    // Target is nulled before the fields, so a second unbind throws rather than repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankTextView = null;
    target.profileImageView = null;
    target.nameTextView = null;
    target.descriptionTextView = null;
    target.subDescriptionTextView = null;
    target.pointTextView = null;
  }
}
