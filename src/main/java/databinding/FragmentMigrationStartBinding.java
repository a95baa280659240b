/*
 * Inflates the migration start layout and finds its start button by id once; the field is a plain
 * View, so any view type under that id works.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.prirovex.mikanandroid.R;

/** View binding of fragment_migration_start, written from its caller (the older migration start page). */
public final class FragmentMigrationStartBinding implements ViewBinding {
  @NonNull private final View rootView;
  @NonNull public final View buttonStart;

  private FragmentMigrationStartBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.buttonStart = rootView.findViewById(R.id.button_start);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMigrationStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the fragment's container as parent with attachToParent false gives the root layout
    // params without adding it; true would make rootView the container.
    return new FragmentMigrationStartBinding(inflater.inflate(R.layout.fragment_migration_start, parent, attachToParent));
  }
}
