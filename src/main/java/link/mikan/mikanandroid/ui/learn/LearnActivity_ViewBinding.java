/*
 * Attaches LearnActivity's card screen fields (frame, sound button, two progress bars, count text,
 * swipe deck, known and unknown buttons) to views inside the source view. It routes clicks on the
 * sound, known and unknown buttons to the activity's handler methods. The binding keeps the target
 * and the three clicked views so that unbind can later null every field and detach each listener,
 * and unbind may run only once.
 */
package link.mikan.mikanandroid.ui.learn;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.ui.learn.card.SwipeDeck;

public class LearnActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the bindings as already cleared.
   */
  private LearnActivity target;

  /**
   * Kept only so unbind can remove the click listener from the same view it was attached to, as
   * with the other two stored views below.
   */
  private View soundButtonView;

  private View knownButtonView;

  private View unknownButtonView;

  public LearnActivity_ViewBinding(final LearnActivity target, View source) {
    this.target = target;

    View view;
    target.parentLayout = Utils.a(source, R.id.swipe_frame_layout, "field 'parentLayout'", FrameLayout.class);
    // findRequiredView fails when the layout has no view with this id, so every clickable view
    // must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.sound_button, "field 'soundButton' and method 'onClickSoundButton'");
    target.soundButton = Utils.b(view, R.id.sound_button, "field 'soundButton'", ImageButton.class);
    soundButtonView = view;
    // The listener calls the final constructor parameter rather than this.target, so it still
    // reaches the activity after unbind clears the field, up until the listener itself is removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSoundButton();
      }
    });
    target.progressBar = Utils.a(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.countTextView = Utils.a(source, R.id.count_text_view, "field 'countTextView'", TextView.class);
    target.cardStack = Utils.a(source, R.id.swipe_deck, "field 'cardStack'", SwipeDeck.class);
    view = Utils.findRequiredView(source, R.id.known_button, "field 'knownButton' and method 'onClickKnownButton'");
    target.knownButton = Utils.b(view, R.id.known_button, "field 'knownButton'", LearnButton.class);
    knownButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickKnownButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.unknown_button, "field 'unknownButton' and method 'onClickUnknownButton'");
    target.unknownButton = Utils.b(view, R.id.unknown_button, "field 'unknownButton'", LearnButton.class);
    unknownButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUnknownButton();
      }
    });
    target.progress = Utils.a(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LearnActivity target = this.target;
    // A second call throws here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.soundButton = null;
    target.progressBar = null;
    target.countTextView = null;
    target.cardStack = null;
    target.knownButton = null;
    target.unknownButton = null;
    target.progress = null;

    // Listeners are removed as well as fields nulled, because each anonymous listener holds the
    // activity and would keep it reachable from the views.
    soundButtonView.setOnClickListener(null);
    soundButtonView = null;
    knownButtonView.setOnClickListener(null);
    knownButtonView = null;
    unknownButtonView.setOnClickListener(null);
    unknownButtonView = null;
  }
}
