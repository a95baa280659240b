/*
 * Holds the learning screen's views, each looked up once by id when the binding is built from an
 * already inflated root through bind. It extends the data binding base with no binding component
 * and no observed fields, so nothing here updates views from data. Callers use the fields
 * directly.
 */
package databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import link.prirovex.mikanandroid.R;
import link.prirovex.mikanandroid.ui.learn.LearnButton;
import link.prirovex.mikanandroid.ui.learn.card.SwipeDeck;

/** Data binding of activity_learn, written from its caller (the older card learning, LearnActivity). */
public final class ActivityLearnBinding extends ViewDataBinding {
  @NonNull public final View contentLayout;
  @NonNull public final View loadingView;
  @NonNull public final View headerLayout;
  @NonNull public final View closeButton;
  @NonNull public final View pauseButton;
  @NonNull public final TextView countText;
  @NonNull public final ProgressBar timerProgress;
  /**
   * The card stack and the two answer buttons are the app's own view types, and the generic id
   * lookup returns them already typed.
   */
  @NonNull public final SwipeDeck swipeDeck;
  @NonNull public final LearnButton correctButton;
  @NonNull public final LearnButton incorrectButton;

  private ActivityLearnBinding(@NonNull View root) {
    super(null, root, 0);
    // Each field is assigned from the root's tree once, so the root passed to bind must already
    // contain these ids.
    this.contentLayout = root.findViewById(R.id.content_layout);
    this.loadingView = root.findViewById(R.id.loading_view);
    this.headerLayout = root.findViewById(R.id.header_layout);
    this.closeButton = root.findViewById(R.id.close_button);
    this.pauseButton = root.findViewById(R.id.pause_button);
    this.countText = root.findViewById(R.id.count_text);
    this.timerProgress = root.findViewById(R.id.timer_progress);
    this.swipeDeck = root.findViewById(R.id.swipe_deck);
    this.correctButton = root.findViewById(R.id.correct_button);
    this.incorrectButton = root.findViewById(R.id.incorrect_button);
  }

  @NonNull
  public static ActivityLearnBinding bind(@NonNull View rootView) {
    return new ActivityLearnBinding(rootView);
  }
}
