/*
 * Gives typed access to nine child views of the goal_achievement layout: a GoalAchievementView,
 * two buttons, an icon image, a FrameLayout and four text views. bind resolves each id in the
 * order the constructor takes its arguments and stops at the first one that is missing, turning it
 * into a NullPointerException with that id's resource name. Only a full set of nine yields a
 * binding. Several fields read ids whose names differ from the field names, so the id constants,
 * not the field names, tie this class to the layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;
import link.mikan.mikanandroid.ui.component.custom_view.GoalAchievementView;

public final class GoalAchievementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button primaryButton;

  /**
   * Filled from the id goalTitleText, not titleText, so renaming this field leaves the layout link
   * untouched.
   */
  @NonNull
  public final TextView titleText;

  /**
   * The containerLayout id is read as a FrameLayout here and again in MainContentBinding, where it
   * fills contentFrame.
   */
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final GoalAchievementView goalView;

  /**
   * Comes from the id goalIconImage.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView subtitleText;

  /**
   * Read from the id descriptionText, the same constant CategoryAchievementBinding uses for its
   * own descriptionText field.
   */
  @NonNull
  public final TextView valueText;

  private GoalAchievementBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button primaryButton, @NonNull TextView titleText,
      @NonNull FrameLayout containerLayout, @NonNull GoalAchievementView goalView,
      @NonNull ImageView iconImage, @NonNull TextView progressText,
      @NonNull Button secondaryButton, @NonNull TextView subtitleText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.titleText = titleText;
    this.containerLayout = containerLayout;
    this.goalView = goalView;
    this.iconImage = iconImage;
    this.progressText = progressText;
    this.secondaryButton = secondaryButton;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoalAchievementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoalAchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach; the branch below adds the root only on request, and then parent
    // must not be null.
    View root = inflater.inflate(LayoutResources.goal_achievement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoalAchievementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: with primaryButton through goalView all found and goalIconImage missing, the fifth
    // check breaks out and the message names goalIconImage; progressText and the later ids are
    // never looked up.
    missingId: {
      id = IdResources.primaryButton;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // The local keeps the field's name while the id is goalTitleText; changing which view fills
      // titleText means changing this constant.
      id = IdResources.goalTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.containerLayout;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = IdResources.goalView;
      GoalAchievementView goalView = ViewBindings.findChildViewById(rootView, id);
      if (goalView == null) {
        break missingId;
      }

      id = IdResources.goalIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = IdResources.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = IdResources.secondaryButton;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdResources.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The id is descriptionText while the local is valueText; a layout that renames that id must
      // be matched here, not in the field.
      id = IdResources.descriptionText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order; several neighbours share the TextView type,
      // so a swap would compile yet fill the wrong fields.
      return new GoalAchievementBinding((ConstraintLayout) rootView, primaryButton, titleText,
          containerLayout, goalView, iconImage, progressText, secondaryButton, subtitleText,
          valueText);
    }
    // id still holds the constant of the failed lookup, so the message names exactly one missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
