/*
 * Binds the compose layout, whose root ConstraintLayout holds a ComposeView. bind needs only
 * composeView to be found. The root is stored twice: as the private rootView returned by getRoot
 * and as the public contentLayout, so both always refer to the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class ComposeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeView;

  /**
   * Same object as rootView; changes made through either field affect the one root layout.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  private ComposeBinding(@NonNull ConstraintLayout rootView, @NonNull ComposeView composeView,
      @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens below, and only when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(LayoutResources.compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeBinding bind(@NonNull View rootView) {
    // Only one id is ever searched here, so a missing ComposeView is the only lookup failure this
    // method can report.
    int id;
    missingId: {
      id = IdResources.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The root layout is also exposed as contentLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The cast runs after the ComposeView is found, so a root that is not a ConstraintLayout
      // throws ClassCastException only once the child lookup has passed.
      return new ComposeBinding((ConstraintLayout) rootView, composeView, contentLayout);
    }
    // Reached only when composeView was null, so the message always names the composeView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
