/*
 * Binds a layout whose root is itself a single TextView; bind takes no child lookups and exposes
 * that root as label.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Always the same object as rootView, since bind casts the root into both fields.
   */
  @NonNull
  public final TextView label;

  private TextViewBinding(@NonNull TextView rootView, @NonNull TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewBinding bind(@NonNull View rootView) {
    // Explicit null check on the root, thrown before the cast; a non-TextView root then fails with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView label = (TextView) rootView;

    return new TextViewBinding((TextView) rootView, label);
  }
}
