/*
 * Wraps an already inflated result screen. bind hands the given root to the constructor, which
 * finds the toolbar, list, share button, loading view and empty view once by id and keeps them in
 * final fields. The layout must hold every id, because findViewById returns null for a missing one
 * and nothing here checks it.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import link.prirovex.mikanandroid.R;

/** Data binding of activity_test_result, written from its caller (TestResultActivity). */
public final class ActivityTestResultBinding extends ViewDataBinding {
  @NonNull public final Toolbar toolbar;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final FloatingActionButton shareButton;
  /** The Realm-era rank-up result's loading view. */
  @NonNull public final View loadingView;
  /** The online test result's empty view. */
  @NonNull public final View emptyView;

  private ActivityTestResultBinding(@NonNull View root) {
    // Passes no binding component and zero observed fields to the base class, so this binding
    // tracks no data changes of its own.
    super(null, root, 0);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.recyclerView = root.findViewById(R.id.recycler_view);
    this.shareButton = root.findViewById(R.id.share_button);
    this.loadingView = root.findViewById(R.id.loading_view);
    this.emptyView = root.findViewById(R.id.empty_view);
  }

  @NonNull
  public static ActivityTestResultBinding bind(@NonNull View rootView) {
    return new ActivityTestResultBinding(rootView);
  }
}
