/*
 * Binds a ConstraintLayout with a title, a subtitle, an image and a caption. Both inflate
 * overloads end in bind, which finds the four children by id in order. bind either builds the
 * binding or throws with the resource name of the first id it could not find.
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

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class TextImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final ImageView imageView;

  /**
   * Uses the captionView id; the lookup is confined to this root's descendants, so the same id
   * used in other layouts does not interfere.
   */
  @NonNull
  public final TextView captionView;

  private TextImageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull ImageView imageView,
      @NonNull TextView captionView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.imageView = imageView;
    this.captionView = captionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root gets no parent layout params and stays detached.
   */
  @NonNull
  public static TextImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false lets parent supply layout params without adding the view;
   * the addView below needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static TextImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResources.text_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks go title_view, subtitle_view, image_view, captionView; if only image_view is
      // absent, the first two succeed and the message names image_view.
      id = IdResources.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdResources.subtitle_view;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = IdResources.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdResources.captionView;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only once every child has been found.
      return new TextImageBinding((ConstraintLayout) rootView, titleView, subtitleView, imageView,
          captionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the package:type/entry name from getResourceName, which throws
    // Resources.NotFoundException instead for an id with no name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
