/*
 * Binds a card layout made of images, a MaterialCardView, a title, an ImageFilterButton and a
 * RecyclerView under a ConstraintLayout root. Unlike most bindings here it offers no inflate
 * method, so callers inflate the layout themselves and pass its root to bind. bind looks up the
 * seven children in order and returns a binding only when all are found; otherwise it throws
 * naming the first missing id. The binding only holds references; it sets no adapter, listener or
 * content on any view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import link.prirovex.mikanandroid.IdResources;

public final class ImageCardBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout; the cast in bind happens after the seven lookups, so a missing child
   * is reported before a wrong root type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImage;

  /**
   * A MaterialCardView looked up by IdResources.cardView; it is a child of the root, not the root
   * itself.
   */
  @NonNull
  public final MaterialCardView cardView;

  /**
   * Resolved from IdResources.cardTitleText, and badgeImage below from IdResources.cardBadgeImage.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageFilterButton actionButton;

  /**
   * Only a reference to the list; nothing here gives it an adapter or layout manager.
   */
  @NonNull
  public final RecyclerView itemList;

  private ImageCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView coverImage,
      @NonNull MaterialCardView cardView, @NonNull TextView titleText,
      @NonNull ImageView thumbnailImage, @NonNull ImageView badgeImage,
      @NonNull ImageFilterButton actionButton, @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.cardView = cardView;
    this.titleText = titleText;
    this.thumbnailImage = thumbnailImage;
    this.badgeImage = badgeImage;
    this.actionButton = actionButton;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageCardBinding bind(@NonNull View rootView) {
    // Set right before each lookup so that, if a lookup returns null, the error path below can
    // name that id.
    int id;
    missingId: {
      id = IdResources.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = IdResources.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = IdResources.cardTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.thumbnailImage;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = IdResources.cardBadgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      // Example: if thumbnail and badge are found but actionButton is absent, the sixth lookup
      // breaks out and the exception names actionButton's id.
      id = IdResources.actionButton;
      ImageFilterButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdResources.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      return new ImageCardBinding((ConstraintLayout) rootView, coverImage, cardView, titleText,
          thumbnailImage, badgeImage, actionButton, itemList);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
