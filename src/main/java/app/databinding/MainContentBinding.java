/*
 * Binds the main_content layout to twenty-six typed child views: five image buttons, a header with
 * its own ConstraintLayout, text fields, three images, a switch, a toolbar, a separator, a
 * FrameLayout and two LinearLayouts. bind resolves the ids one by one in constructor order. Each
 * null result breaks out with id still set, so the NullPointerException names only the first
 * absent view. A complete set is then passed to the private constructor together with the root
 * cast to ConstraintLayout. A few fields take ids whose names differ from theirs, so the id
 * constants in bind decide which view each field gets.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;

public final class MainContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton editButton;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Filled from the id headerTitleText.
   */
  @NonNull
  public final TextView titleText;

  /**
   * A nested ConstraintLayout found by id, separate from the root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView statusText;

  /**
   * Read from the id containerLayout, the constant GoalAchievementBinding uses for its FrameLayout
   * field of that name.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView captionText;

  /**
   * The view under enableSwitch must be a SwitchCompat, or the typed assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as plain View, so any view class under the separator id is accepted without a cast
   * failure.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView errorText;

  /**
   * Takes the root plus twenty-six children; bind must pass them in this exact order.
   */
  private MainContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton backButton,
      @NonNull ImageButton editButton, @NonNull ImageButton deleteButton,
      @NonNull ImageButton shareButton, @NonNull ImageButton closeButton,
      @NonNull TextView titleText, @NonNull ConstraintLayout headerLayout,
      @NonNull TextView nameText, @NonNull TextView emailText, @NonNull TextView dateText,
      @NonNull LinearLayout detailsLayout, @NonNull TextView statusText,
      @NonNull FrameLayout contentFrame, @NonNull ImageView avatarImage,
      @NonNull ImageView bannerImage, @NonNull ImageView iconImage, @NonNull TextView summaryText,
      @NonNull TextView noteText, @NonNull TextView captionText,
      @NonNull SwitchCompat enableSwitch, @NonNull TextView hintText, @NonNull Toolbar toolbar,
      @NonNull View separator, @NonNull LinearLayout footerLayout, @NonNull TextView footerText,
      @NonNull TextView errorText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.editButton = editButton;
    this.deleteButton = deleteButton;
    this.shareButton = shareButton;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.headerLayout = headerLayout;
    this.nameText = nameText;
    this.emailText = emailText;
    this.dateText = dateText;
    this.detailsLayout = detailsLayout;
    this.statusText = statusText;
    this.contentFrame = contentFrame;
    this.avatarImage = avatarImage;
    this.bannerImage = bannerImage;
    this.iconImage = iconImage;
    this.summaryText = summaryText;
    this.noteText = noteText;
    this.captionText = captionText;
    this.enableSwitch = enableSwitch;
    this.hintText = hintText;
    this.toolbar = toolbar;
    this.separator = separator;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.errorText = errorText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters; the view joins it only in the branch below, which
    // needs a non-null parent.
    View root = inflater.inflate(LayoutResources.main_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: if the five buttons and headerTitleText are found but headerLayout is not, the
    // seventh check breaks out with id equal to IdResources.headerLayout, and the twenty later
    // lookups are skipped.
    missingId: {
      id = IdResources.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = IdResources.editButton;
      ImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = IdResources.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = IdResources.shareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = IdResources.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The local is named titleText while the id is headerTitleText.
      id = IdResources.headerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = IdResources.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = IdResources.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = IdResources.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = IdResources.detailsLayout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = IdResources.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The id is containerLayout while the local and field are contentFrame.
      id = IdResources.containerLayout;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = IdResources.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = IdResources.bannerImage;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = IdResources.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = IdResources.summaryText;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = IdResources.noteText;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = IdResources.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = IdResources.enableSwitch;
      SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = IdResources.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = IdResources.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // No class check beyond View applies here, so this lookup fails only when the id is absent.
      id = IdResources.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = IdResources.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = IdResources.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = IdResources.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // Many neighbouring parameters share a type (five ImageButtons, runs of TextViews), so an
      // argument swap would still compile and silently bind the wrong views.
      return new MainContentBinding((ConstraintLayout) rootView, backButton, editButton,
          deleteButton, shareButton, closeButton, titleText, headerLayout, nameText, emailText,
          dateText, detailsLayout, statusText, contentFrame, avatarImage, bannerImage, iconImage,
          summaryText, noteText, captionText, enableSwitch, hintText, toolbar, separator,
          footerLayout, footerText, errorText);
    }
    // Reached only by a break, with id holding the one constant that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
