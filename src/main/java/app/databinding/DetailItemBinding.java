/*
 * Binds a list-row style layout with eight required children, including a nested content layout
 * and two images, under a ConstraintLayout root. inflate expands LayoutResources.detailItem,
 * attaches it if asked, and passes the root to bind. bind looks up every child in declaration
 * order and builds the binding only when all eight are found. Any single absence aborts the whole
 * bind with an exception naming that id, and none of the views found so far are kept.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
public final class DetailItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set from IdResources.itemNameText.
   */
  @NonNull
  public final AppCompatTextView nameText;

  /**
   * Resolved from IdResources.messageText, the same id MessageBinding uses for its messageText
   * field, not from an id named after subtitles.
   */
  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView countText;

  @NonNull
  public final AppCompatTextView statusText;

  /**
   * A nested ConstraintLayout found by IdResources.itemContentLayout; it is a separate view from
   * the root even though both have the same type.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView arrowImage;

  private DetailItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView nameText, @NonNull AppCompatTextView subtitleText,
      @NonNull TextView dateText, @NonNull ImageView iconImage, @NonNull TextView countText,
      @NonNull AppCompatTextView statusText, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView arrowImage) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.iconImage = iconImage;
    this.countText = countText;
    this.statusText = statusText;
    this.contentLayout = contentLayout;
    this.arrowImage = arrowImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params but left detached; attachToParent decides whether
    // it is added, and bind runs on the root either way.
    View root = inflater.inflate(LayoutResources.detailItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailItemBinding bind(@NonNull View rootView) {
    // Updated before each of the eight lookups so that, after a break, it identifies the lookup
    // that failed.
    int id;
    missingId: {
      id = IdResources.itemNameText;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The subtitle field is filled from the messageText id; renaming either the field or the id
      // without the other changes which view is bound.
      id = IdResources.messageText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = IdResources.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = IdResources.itemIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Looked up as a plain TextView here, while TwoLineTextBinding looks up the same countText
      // id as an AppCompatTextView.
      id = IdResources.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = IdResources.statusText;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = IdResources.itemContentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = IdResources.arrowImage;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null; the root is cast to
      // ConstraintLayout here, after the child checks.
      return new DetailItemBinding((ConstraintLayout) rootView, nameText, subtitleText, dateText,
          iconImage, countText, statusText, contentLayout, arrowImage);
    }
    // Example: if statusText is absent, the first five lookups succeed, the sixth breaks out, and
    // the message carries statusText's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
