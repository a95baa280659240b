/*
 * Inflates the migration loading layout and finds its description text and progress bar by id once
 * in the constructor; getRoot returns the view that inflate produced.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of fragment_migration_loading, written from its caller (the older migration loading page). */
public final class FragmentMigrationLoadingBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final TextView textDescription;
  @NonNull public final ProgressBar progressBar;

  private FragmentMigrationLoadingBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.textDescription = rootView.findViewById(R.id.text_description);
    // Lookups are scoped to rootView, so the same id used in other layouts does not clash unless
    // rootView is a shared parent.
    this.progressBar = rootView.findViewById(R.id.progress_bar);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMigrationLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return new FragmentMigrationLoadingBinding(inflater.inflate(R.layout.fragment_migration_loading, parent, attachToParent));
  }
}
