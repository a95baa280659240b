/*
 * The constructor assigns the fragment's four result views and two buttons, then attaches
 * debounced listeners that forward clicks to the fragment's three click methods, keeping each
 * clicked view in a view* field. unbind() clears target first, then the six fields, then the three
 * listeners. It is created by ButterKnife.bind in the fragment's onCreateView, and the returned
 * Unbinder is kept in the fragment's unbinder field.
 */
package link.mikan.mikanandroid.ui.learn.finish;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;
import link.prirovex.mikanandroid.ui.learn.finish.LearnTimeTextView;
import link.prirovex.mikanandroid.ui.learn.finish.MyBestTextView;
import link.prirovex.mikanandroid.ui.learn.finish.SwipeCountTextView;
import link.prirovex.mikanandroid.ui.learn.finish.TotalLearnedTextView;

/**
 * Binds the result views and three buttons of LearnFinishDialogFragment; the fragment calls unbind() in
 * onDestroyView.
 */
public class LearnFinishDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); the null check in unbind() relies on this.
   */
  private LearnFinishDialogFragment target;

  private View viewStartTest;

  private View viewLearnAgain;

  private View viewBackHome;

  /**
   * If a required view is missing or has the wrong type, Utils throws IllegalStateException naming
   * the quoted field or method. Fields assigned before that point stay set.
   */
  public LearnFinishDialogFragment_ViewBinding(final LearnFinishDialogFragment target, View source) {
    this.target = target;

    View view;
    target.totalLearnedTextView = Utils.findRequiredViewAsType(source, R.id.total_learned_text_view, "field 'totalLearnedTextView'", TotalLearnedTextView.class);
    target.myBestTextView = Utils.findRequiredViewAsType(source, R.id.my_best_text_view, "field 'myBestTextView'", MyBestTextView.class);
    target.swipeCountTextView = Utils.findRequiredViewAsType(source, R.id.swipe_count_text_view, "field 'swipeCountTextView'", SwipeCountTextView.class);
    target.learnTimeTextView = Utils.findRequiredViewAsType(source, R.id.learn_time_text_view, "field 'learnTimeTextView'", LearnTimeTextView.class);
    // The description names both a field and a method because this one view serves both. It is
    // looked up once, cast for the field, and kept for the listener.
    view = Utils.findRequiredView(source, R.id.button_start_test, "field 'startTestButton' and method 'onClickStartTestButton'");
    target.startTestButton = Utils.castView(view, R.id.button_start_test, "field 'startTestButton'", Button.class);
    viewStartTest = view;
    // The handler ignores v. The fragment method still checks its own listener, so a tap with no
    // listener set does nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStartTestButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_learn_again, "field 'learnAgainButton' and method 'onClickAgainButton'");
    target.learnAgainButton = Utils.castView(view, R.id.button_learn_again, "field 'learnAgainButton'", Button.class);
    viewLearnAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAgainButton();
      }
    });
    // The home button only gets a listener; no field is bound, so unbind() clears no field for it.
    view = Utils.findRequiredView(source, R.id.button_back_home, "method 'onClickHomeButton'");
    viewBackHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHomeButton();
      }
    });
  }

  @Override
  public void unbind() {
    LearnFinishDialogFragment target = this.target;
    // Calling unbind() a second time throws; onDestroyView must run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the six fields assigned in the constructor are nulled. The fragment's listener and
    // result values are left untouched.
    target.totalLearnedTextView = null;
    target.myBestTextView = null;
    target.swipeCountTextView = null;
    target.learnTimeTextView = null;
    target.startTestButton = null;
    target.learnAgainButton = null;

    // Listeners are cleared through the saved views because the fragment's button fields were just
    // nulled, and the home button has no field at all.
    viewStartTest.setOnClickListener(null);
    viewStartTest = null;
    viewLearnAgain.setOnClickListener(null);
    viewLearnAgain = null;
    viewBackHome.setOnClickListener(null);
    viewBackHome = null;
  }
}
