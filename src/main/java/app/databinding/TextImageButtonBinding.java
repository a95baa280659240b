/*
 * Binds a ConstraintLayout that holds a title, an icon, an action button and a caption. inflate
 * builds the tree and calls bind, which searches the four ids in order. bind builds the binding if
 * all are found, or throws with the resource name of the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class TextImageButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView iconView;

  /**
   * Found by the textImageButton id, and that is the name a missing-view error will show.
   */
  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView captionView;

  private TextImageButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
      @NonNull ImageView iconView, @NonNull Button actionButton, @NonNull TextView captionView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.iconView = iconView;
    this.actionButton = actionButton;
    this.captionView = captionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form: no parent, so the root gets no parent layout params and is not attached.
   */
  @NonNull
  public static TextImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only provides layout params at inflation; attachToParent true with a null parent throws
   * at addView.
   */
  @NonNull
  public static TextImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResources.text_image_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextImageButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is updated before each lookup so a break leaves it holding the failed id;
      // buttonTitleView is checked first and captionView last.
      id = IdResources.buttonTitleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdResources.buttonIconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdResources.textImageButton;
      // A view with this id that is not a Button throws ClassCastException on assignment.
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdResources.captionView;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four children have been found.
      return new TextImageButtonBinding((ConstraintLayout) rootView, titleView, iconView,
          actionButton, captionView);
    }
    // getResourceName throws Resources.NotFoundException for an id with no name, so the
    // NullPointerException below is only reached for named ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
