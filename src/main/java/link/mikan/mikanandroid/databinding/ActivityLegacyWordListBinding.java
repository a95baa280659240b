/*
 * Holds the legacy word list screen's inflated tree. inflate builds the layout with no parent,
 * treats its root as the drawer layout and looks up the progress bar once, so callers reach both
 * through the binding instead of searching the tree again.
 */
package link.mikan.mikanandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import link.mikan.mikanandroid.R;

/** View binding of activity_legacy_word_list (written from LegacyWordListActivity): its root and its progress bar. */
public final class ActivityLegacyWordListBinding implements ViewBinding {
  @NonNull private final DrawerLayout rootView;
  @NonNull public final ProgressBar progressBar;

  private ActivityLegacyWordListBinding(@NonNull DrawerLayout rootView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLegacyWordListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attach set to false, the root gets no layout params from a container, and
    // the caller places the returned root itself.
    View root = inflater.inflate(R.layout.activity_legacy_word_list, null, false);
    return new ActivityLegacyWordListBinding((DrawerLayout) root, root.findViewById(R.id.progress_bar));
  }
}
