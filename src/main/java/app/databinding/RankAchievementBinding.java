/*
 * Binds the rank_achievement layout to an icon image, two MaterialButtons, a text view and a
 * RankAchievementView. bind resolves five ids in order and builds the binding only if each is
 * found; the first one that is missing ends in a NullPointerException naming it. Two fields take
 * ids named after other roles, so the ids in bind, not the field names, decide which views fill
 * them.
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
import link.mikan.mikanandroid.ui.component.custom_view.RankAchievementView;

public final class RankAchievementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the id rankIconImage.
   */
  @NonNull
  public final ImageView iconImage;

  /**
   * Filled from the actionButton id, which CategoryAchievementBinding reads as a plain Button;
   * here the view must be a MaterialButton or the typed assignment throws ClassCastException.
   */
  @NonNull
  public final MaterialButton primaryButton;

  /**
   * Filled from the id progressText, not titleText.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RankAchievementView rankView;

  /**
   * Shares the secondaryButton id with two other bindings, but here the view must be a
   * MaterialButton.
   */
  @NonNull
  public final MaterialButton secondaryButton;

  private RankAchievementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImage, @NonNull MaterialButton primaryButton,
      @NonNull TextView titleText, @NonNull RankAchievementView rankView,
      @NonNull MaterialButton secondaryButton) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.primaryButton = primaryButton;
    this.titleText = titleText;
    this.rankView = rankView;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankAchievementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankAchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters; attaching needs attachToParent true and a
    // non-null parent.
    View root = inflater.inflate(LayoutResources.rank_achievement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankAchievementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: with rankIconImage and actionButton found but progressText missing, the third check
    // breaks out, the message names progressText, and rankView and secondaryButton are never
    // searched.
    missingId: {
      id = IdResources.rankIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = IdResources.actionButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // The local is named titleText while the id is progressText.
      id = IdResources.progressText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.rankView;
      RankAchievementView rankView = ViewBindings.findChildViewById(rootView, id);
      if (rankView == null) {
        break missingId;
      }

      id = IdResources.secondaryButton;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // The root cast comes after all five lookups, so missing children are reported before a
      // wrong root type.
      return new RankAchievementBinding((ConstraintLayout) rootView, iconImage, primaryButton,
          titleText, rankView, secondaryButton);
    }
    // id still holds the constant whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
