/*
 * Binds a two-line text layout: a ConstraintLayout root with a primary and a secondary
 * AppCompatTextView. inflate expands LayoutResources.twoLineText, optionally attaches it, and
 * delegates to bind. bind looks up the primary line and then the secondary one. It throws naming
 * the first id that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

/**
 * Simple init with factories.
 */
public final class TwoLineTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView primaryText;

  /**
   * Bound from IdResources.countText, not from an id named after a secondary line.
   */
  @NonNull
  public final AppCompatTextView secondaryText;

  private TwoLineTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView primaryText, @NonNull AppCompatTextView secondaryText) {
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLineTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params while the view stays detached until the attachToParent
    // check.
    View root = inflater.inflate(LayoutResources.twoLineText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoLineTextBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the failure path names the right view.
    int id;
    missingId: {
      id = IdResources.primaryText;
      AppCompatTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      // The countText id is shared with DetailItemBinding, which reads it as a plain TextView;
      // here the found view must be an AppCompatTextView.
      id = IdResources.countText;
      AppCompatTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new TwoLineTextBinding((ConstraintLayout) rootView, primaryText, secondaryText);
    }
    // If primaryText is present but countText is absent, the second lookup breaks out and this
    // names countText's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
