/*
 * Wraps one inflated card layout and gives callers typed references to its views, so they read
 * fields instead of searching the tree themselves. Both inflate overloads build the view tree and
 * pass its root to bind. bind looks up each child id in a fixed order and either builds the
 * binding or throws, naming the first id it could not find. The root view is stored twice, as
 * rootView and as footerLayout, and the views found at bind time stay in the fields for the life
 * of the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class ComposeCardLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; every other field is a view below it in the tree, except footerLayout,
   * which bind sets to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final Button button;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final TextView statusView;

  /**
   * Not a child lookup: bind assigns the root view here, so footerLayout is the same object as
   * getRoot() and can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ProgressBar footerProgress;

  @NonNull
  public final Button footerButton;

  @NonNull
  public final TextView footerText;

  /**
   * Private, so instances only come from bind, which has already checked every argument for null.
   */
  private ComposeCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeView, @NonNull Button button,
      @NonNull ConstraintLayout cardLayout, @NonNull TextView titleView,
      @NonNull ProgressBar progressBar, @NonNull ImageView imageView,
      @NonNull ConstraintLayout infoLayout, @NonNull TextView labelView,
      @NonNull TextView valueView, @NonNull TextView statusView,
      @NonNull ConstraintLayout footerLayout, @NonNull ProgressBar footerProgress,
      @NonNull Button footerButton, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.button = button;
    this.cardLayout = cardLayout;
    this.titleView = titleView;
    this.progressBar = progressBar;
    this.imageView = imageView;
    this.infoLayout = infoLayout;
    this.labelView = labelView;
    this.valueView = valueView;
    this.statusView = statusView;
    this.footerLayout = footerLayout;
    this.footerProgress = footerProgress;
    this.footerButton = footerButton;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ComposeCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so a given parent only supplies layout params; the root is
   * then added by hand if asked. attachToParent true with a null parent fails with a
   * NullPointerException at addView.
   */
  @NonNull
  public static ComposeCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResources.compose_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is resolved with ViewBindings.findChildViewById, which searches the root's descendants
   * but not the root itself. The order of the checks decides which id is reported when several are
   * missing: with titleView and statusView both absent, the message names titleView's id, because
   * it is checked fourth and statusView tenth.
   */
  @NonNull
  public static ComposeCardLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the id that
      // failed for the message below.
      id = IdResources.composeView;
      // The lookup's generic result is cast to the variable's type on assignment, so a view with
      // this id but of another class fails with a ClassCastException rather than a break.
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = IdResources.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = IdResources.card_layout;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = IdResources.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdResources.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = IdResources.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdResources.info_layout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = IdResources.labelView;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = IdResources.valueView;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      id = IdResources.statusView;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // Casts the root itself and sets no id, so a root that is not a ConstraintLayout throws
      // ClassCastException here, after the first ten lookups have passed.
      ConstraintLayout footerLayout = (ConstraintLayout) rootView;

      id = IdResources.footer_progress;
      ProgressBar footerProgress = ViewBindings.findChildViewById(rootView, id);
      if (footerProgress == null) {
        break missingId;
      }

      id = IdResources.footer_button;
      Button footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = IdResources.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the root is cast again for the
      // rootView field.
      return new ComposeCardLayoutBinding((ConstraintLayout) rootView, composeView, button,
          cardLayout, titleView, progressBar, imageView, infoLayout, labelView, valueView,
          statusView, footerLayout, footerProgress, footerButton, footerText);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
