/*
 * Binds the category_achievement layout to typed fields for a CategoryAchievementView, two buttons
 * and two text views. inflate builds the view tree from the layout and hands its root to bind.
 * bind resolves five ids in order and creates the binding only when every one is found. The first
 * id that finds nothing is reported through a NullPointerException that carries its resource name,
 * and later ids are not searched.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.prirovex.mikanandroid.IdResources;
import link.prirovex.mikanandroid.LayoutResources;
import link.mikan.mikanandroid.ui.component.custom_view.CategoryAchievementView;

public final class CategoryAchievementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CategoryAchievementView achievementView;

  /**
   * Typed as a plain Button here, while RankAchievementBinding reads the same actionButton id as a
   * MaterialButton, so the view class in each layout must suit the field it feeds.
   */
  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  /**
   * The secondaryButton id constant is shared with GoalAchievementBinding and
   * RankAchievementBinding; each binding resolves it only inside its own root.
   */
  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final TextView descriptionText;

  private CategoryAchievementBinding(@NonNull ConstraintLayout rootView,
      @NonNull CategoryAchievementView achievementView, @NonNull Button actionButton,
      @NonNull TextView titleText, @NonNull Button secondaryButton,
      @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.achievementView = achievementView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.secondaryButton = secondaryButton;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryAchievementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryAchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view joins it solely through the
    // addView call below.
    View root = inflater.inflate(LayoutResources.category_achievement, parent, false);
    // A true flag with a null parent throws at addView, so attaching needs a real container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryAchievementBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = IdResources.achievementView;
      // Assigning the result to a typed local checks the found view's class, so a view under this
      // id that is not a CategoryAchievementView throws ClassCastException rather than taking the
      // missing-id path.
      CategoryAchievementView achievementView = ViewBindings.findChildViewById(rootView, id);
      if (achievementView == null) {
        break missingId;
      }

      id = IdResources.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdResources.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdResources.secondaryButton;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdResources.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups succeed, so a missing
      // child is reported before a wrong root type.
      return new CategoryAchievementBinding((ConstraintLayout) rootView, achievementView,
          actionButton, titleText, secondaryButton, descriptionText);
    }
    // Reached only through a break, and id then holds the constant of the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
