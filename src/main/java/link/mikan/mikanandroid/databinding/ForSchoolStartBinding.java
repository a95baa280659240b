/*
 * Holds the school start page's close, placeholder and start views, each found once by id right
 * after for_school_start is inflated, so callers use the fields rather than searching the tree.
 */
package link.mikan.mikanandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.mikan.mikanandroid.R;

/** View binding of for_school_start, written from its caller (the older school sign-in graph's first page). */
public final class ForSchoolStartBinding implements ViewBinding {
  @NonNull private final View rootView;
  /**
   * These are typed as plain View, so any view with the matching id fits.
   */
  @NonNull public final View closeButton;
  @NonNull public final View placeholderButton;
  @NonNull public final View startButton;

  private ForSchoolStartBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.closeButton = rootView.findViewById(R.id.close_button);
    this.placeholderButton = rootView.findViewById(R.id.placeholder_button);
    this.startButton = rootView.findViewById(R.id.start_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ForSchoolStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, LayoutInflater returns the parent, so the lookups search from
    // the parent and getRoot returns it.
    return new ForSchoolStartBinding(inflater.inflate(R.layout.for_school_start, parent, attachToParent));
  }
}
