/*
 * Wraps a card layout whose root is a CardView and exposes its four text children as typed fields.
 * inflate creates the tree from LayoutResources.cardText and delegates to bind. bind checks the
 * children in order: title, subtitle, body, footer. It returns a binding only when all four are
 * present and otherwise throws with the resource name of the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

/**
 * Simple init with factories.
 */
public final class CardTextBinding implements ViewBinding {
  /**
   * Held as a CardView; bind casts the root only after every lookup has succeeded.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Found as an AppCompatTextView, while the other three children are found as plain TextView.
   */
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView footerText;

  private CardTextBinding(@NonNull CardView rootView, @NonNull AppCompatTextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView bodyText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.bodyText = bodyText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but the view is not attached here; it is added below only
    // when attachToParent is true.
    View root = inflater.inflate(LayoutResources.cardText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTextBinding bind(@NonNull View rootView) {
    // Tracks the id being searched for, so the error path below can report exactly which lookup
    // broke out of the block.
    int id;
    missingId: {
      id = IdResources.textCardTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.textCardSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = IdResources.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = IdResources.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new CardTextBinding((CardView) rootView, titleText, subtitleText, bodyText,
          footerText);
    }
    // For example, a layout that lacks bodyText passes the title and subtitle lookups, leaves the
    // block at the body lookup, and names bodyText's id in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
