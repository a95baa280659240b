/*
 * Wraps an inflated rank select screen: bind passes the root to the constructor, which finds the
 * list, progress bar and add button by id once.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import link.prirovex.mikanandroid.R;

/** Data binding of activity_ug_rank_select, written from its caller (UgRankSelectActivity). */
public final class ActivityUgRankSelectBinding extends ViewDataBinding {
  @NonNull public final RecyclerView rvUgRankSelect;
  @NonNull public final ProgressBar pbUgRankSelect;
  @NonNull public final Button btnUgRankAdd;

  private ActivityUgRankSelectBinding(@NonNull View root) {
    // Gives no binding component and no observed fields to the base class; the views are reached
    // only through the id lookups below.
    super(null, root, 0);
    this.rvUgRankSelect = root.findViewById(R.id.rv_ug_rank_select);
    this.pbUgRankSelect = root.findViewById(R.id.pb_ug_rank_select);
    this.btnUgRankAdd = root.findViewById(R.id.btn_ug_rank_add);
  }

  @NonNull
  public static ActivityUgRankSelectBinding bind(@NonNull View rootView) {
    return new ActivityUgRankSelectBinding(rootView);
  }
}
