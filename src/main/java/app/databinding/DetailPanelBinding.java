/*
 * Binds the largest layout here: a ConstraintLayout root with eighteen required children, covering
 * text fields, images and three nested layouts. Two inflate overloads both end in bind. The
 * one-argument form inflates with no parent and no attachment, and the three-argument form uses
 * LayoutResources.detailPanel with an optional parent. bind checks the children strictly in field
 * order, from header through rightText. It builds the binding only when all eighteen are present;
 * otherwise it throws with the resource name of the first missing id. Every public field is final
 * and non-null once a binding exists.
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

/**
 * Simple init with factories.
 */
public final class DetailPanelBinding implements ViewBinding {
  /**
   * The root view returned by getRoot; bind casts to ConstraintLayout only after all eighteen
   * lookups pass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved from IdResources.panelHeaderText; nameText likewise comes from panelNameText and
   * badgeImage from panelBadgeImage.
   */
  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final ImageView avatarImage;

  /**
   * A nested ConstraintLayout that is looked up right after avatarImage.
   */
  @NonNull
  public final ConstraintLayout avatarLayout;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final TextView postalText;

  @NonNull
  public final TextView countryText;

  @NonNull
  public final TextView websiteText;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final ImageView photoImage;

  /**
   * Nested ConstraintLayout looked up just after photoImage; footerLayout below is a third nested
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout photoLayout;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  private DetailPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerText,
      @NonNull TextView nameText, @NonNull TextView emailText, @NonNull ImageView avatarImage,
      @NonNull ConstraintLayout avatarLayout, @NonNull TextView phoneText,
      @NonNull TextView addressText, @NonNull TextView cityText, @NonNull TextView postalText,
      @NonNull TextView countryText, @NonNull TextView websiteText, @NonNull TextView notesText,
      @NonNull ImageView photoImage, @NonNull ConstraintLayout photoLayout,
      @NonNull ImageView badgeImage, @NonNull ConstraintLayout footerLayout,
      @NonNull TextView leftText, @NonNull TextView rightText) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.nameText = nameText;
    this.emailText = emailText;
    this.avatarImage = avatarImage;
    this.avatarLayout = avatarLayout;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.cityText = cityText;
    this.postalText = postalText;
    this.countryText = countryText;
    this.websiteText = websiteText;
    this.notesText = notesText;
    this.photoImage = photoImage;
    this.photoLayout = photoLayout;
    this.badgeImage = badgeImage;
    this.footerLayout = footerLayout;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only to compute layout params; attaching is left to the attachToParent check
    // that follows.
    View root = inflater.inflate(LayoutResources.detailPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; because it is reassigned before each of the eighteen
    // searches, the failure path always reports the right one.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor parameters, so the first absent view in
      // that order is the one reported even if several are missing.
      id = IdResources.panelHeaderText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = IdResources.panelNameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = IdResources.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = IdResources.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // Example: a layout that has avatarImage but no avatarLayout passes four lookups and fails
      // on the fifth; id then equals IdResources.avatarLayout and that name appears in the
      // exception.
      id = IdResources.avatarLayout;
      ConstraintLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = IdResources.phoneText;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = IdResources.addressText;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = IdResources.cityText;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = IdResources.postalText;
      TextView postalText = ViewBindings.findChildViewById(rootView, id);
      if (postalText == null) {
        break missingId;
      }

      id = IdResources.countryText;
      TextView countryText = ViewBindings.findChildViewById(rootView, id);
      if (countryText == null) {
        break missingId;
      }

      id = IdResources.websiteText;
      TextView websiteText = ViewBindings.findChildViewById(rootView, id);
      if (websiteText == null) {
        break missingId;
      }

      id = IdResources.notesText;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = IdResources.photoImage;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = IdResources.photoLayout;
      ConstraintLayout photoLayout = ViewBindings.findChildViewById(rootView, id);
      if (photoLayout == null) {
        break missingId;
      }

      id = IdResources.panelBadgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = IdResources.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = IdResources.leftText;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = IdResources.rightText;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // Only reachable after all eighteen null checks pass, so each constructor argument here is
      // non-null.
      return new DetailPanelBinding((ConstraintLayout) rootView, headerText, nameText, emailText,
          avatarImage, avatarLayout, phoneText, addressText, cityText, postalText, countryText,
          websiteText, notesText, photoImage, photoLayout, badgeImage, footerLayout, leftText,
          rightText);
    }
    // Converts the failing numeric id to its resource name so the exception reads as a name and
    // not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
