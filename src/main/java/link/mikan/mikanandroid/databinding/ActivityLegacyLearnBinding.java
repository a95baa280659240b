/*
 * Gives the legacy card learning screen typed handles on its views. The static bind takes the
 * inflated root, and the private constructor fills every final field once, each with what
 * RankAchievementBinding.need returns for that view's id under the root. Callers then read the
 * fields instead of searching the layout themselves. The binding holds nothing beyond these view
 * references and tracks no data variables.
 */
package link.mikan.mikanandroid.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.learn.LearnButton;
import link.mikan.mikanandroid.ui.learn.card.SwipeDeck;

/**
 * Data binding of activity_legacy_learn (the legacy card learning), written from its calls: the card
 * stack, the known and unknown buttons, the count, the countdown and loading views and the sound button.
 */
public final class ActivityLegacyLearnBinding extends ViewDataBinding {
  @NonNull public final SwipeDeck swipeDeck;
  @NonNull public final LearnButton knownButton;
  @NonNull public final LearnButton unknownButton;
  @NonNull public final TextView countTextView;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final View progress;
  @NonNull public final ImageButton soundButton;

  /**
   * It passes no binding component and zero observed fields to ViewDataBinding, since this binding
   * carries views only. All seven ids, swipe_deck through sound_button, are taken from under the
   * same root.
   */
  private ActivityLegacyLearnBinding(View root) {
    super(null, root, 0);
    swipeDeck = RankAchievementBinding.need(root, R.id.swipe_deck);
    knownButton = RankAchievementBinding.need(root, R.id.known_button);
    unknownButton = RankAchievementBinding.need(root, R.id.unknown_button);
    countTextView = RankAchievementBinding.need(root, R.id.count_text_view);
    progressBar = RankAchievementBinding.need(root, R.id.progress_bar);
    progress = RankAchievementBinding.need(root, R.id.progress);
    soundButton = RankAchievementBinding.need(root, R.id.sound_button);
  }

  /**
   * This is the only way to build the binding, since the constructor is private. The view passed
   * in is the root every field is resolved under.
   */
  @NonNull
  public static ActivityLegacyLearnBinding bind(@NonNull View rootView) {
    return new ActivityLegacyLearnBinding(rootView);
  }
}
