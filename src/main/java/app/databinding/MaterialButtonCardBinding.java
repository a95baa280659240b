/*
 * Binds a card with a title, an icon, a subtitle, a Material button and a footer text view, all
 * under a ConstraintLayout root. Only the three-argument inflate exists; it builds the tree and
 * hands the root to bind. bind searches the five ids in order and either builds the binding or
 * throws with the name of the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class MaterialButtonCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * Looked up by the captionView id, so a missing-view error for this field names captionView.
   */
  @NonNull
  public final TextView footerView;

  private MaterialButtonCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView titleView, @NonNull ImageView iconView, @NonNull TextView subtitleView,
      @NonNull MaterialButton actionButton, @NonNull TextView footerView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.actionButton = actionButton;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater keeps the new tree unattached while still taking layout params
   * from parent. attachToParent then adds the tree by hand, which needs a non-null parent.
   */
  @NonNull
  public static MaterialButtonCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResources.material_button_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialButtonCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each search covers the root's descendants but not the root, so a root that itself carries
      // this id would still be reported missing.
      id = IdResources.cardTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdResources.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdResources.subtitleView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = IdResources.actionButton;
      // The result is cast to MaterialButton on assignment, so a plain Button with this id throws
      // ClassCastException.
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdResources.captionView;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups succeed.
      return new MaterialButtonCardBinding((ConstraintLayout) rootView, titleView, iconView,
          subtitleView, actionButton, footerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name from the line above, so it names the first failing id,
    // for example captionView when only the footer is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
