/*
 * Binds a switch row, a ConstraintLayout root with a SwitchCompat and a title text child. There is
 * no inflate method, so the caller supplies an already inflated root to bind. bind first takes the
 * root itself as contentLayout, then looks up the switch and the title by id. It throws naming the
 * first missing one.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;

public final class SwitchRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, because bind fills it by casting the root and not by an
   * id lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final AppCompatTextView titleText;

  private SwitchRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull SwitchCompat switchToggle,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.switchToggle = switchToggle;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchRowBinding bind(@NonNull View rootView) {
    // Cast before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException before the missing-id path can run.
    ConstraintLayout contentLayout = (ConstraintLayout) rootView;

    // Tracks the id being searched so the failure path can name it.
    int id;
    missingId: {
      id = IdResources.switchToggle;
      SwitchCompat switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = IdResources.switchTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once through contentLayout, so the two
      // fields refer to a single view.
      return new SwitchRowBinding((ConstraintLayout) rootView, contentLayout, switchToggle,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
