/*
 * Connects the fragment's fields and click methods to views in an inflated layout, and undoes that
 * on unbind. The constructor finds each required view by id, casts it to the expected type, and
 * sets DebouncingOnClickListeners that forward taps to the fragment's handlers. It keeps its own
 * references to the three clickable views so that unbind can remove their listeners after nulling
 * the fragment's fields.
 */
package link.prirovex.mikanandroid.legacy.ui.learn.finish;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class LearnFinishDialogFragment_ViewBinding implements Unbinder {
  private LearnFinishDialogFragment target;

  private View homeView;
  private View startTestView;
  private View learnAgainView;

  public LearnFinishDialogFragment_ViewBinding(final LearnFinishDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field, if the id is missing from the layout
    // or the view has another type.
    target.totalLearnedTextView = Utils.findRequiredViewAsType(source, R.id.total_learned_text_view, "field 'totalLearnedTextView'", TotalLearnedTextView.class);
    target.myBestTextView = Utils.findRequiredViewAsType(source, R.id.my_best_text_view, "field 'myBestTextView'", MyBestTextView.class);
    target.swipeCountTextView = Utils.findRequiredViewAsType(source, R.id.swipe_count_text_view, "field 'swipeCountTextView'", SwipeCountTextView.class);
    target.learnTimeTextView = Utils.findRequiredViewAsType(source, R.id.learn_time_text_view, "field 'learnTimeTextView'", LearnTimeTextView.class);
    view = Utils.findRequiredView(source, R.id.button_start_test, "field 'startTestButton' and method 'onClickStartTestButton'");
    target.startTestButton = Utils.castView(view, R.id.button_start_test, "field 'startTestButton'", Button.class);
    startTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickStartTestButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_learn_again, "field 'learnAgainButton' and method 'onClickAgainButton'");
    target.learnAgainButton = Utils.castView(view, R.id.button_learn_again, "field 'learnAgainButton'", Button.class);
    learnAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAgainButton();
      }
    });
    // The home button is looked up only for its click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.button_back_home, "method 'onClickHomeButton'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickHomeButton();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled first, so a second unbind call hits the check and throws instead of
    // clearing twice.
    LearnFinishDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalLearnedTextView = null;
    target.myBestTextView = null;
    target.swipeCountTextView = null;
    target.learnTimeTextView = null;
    target.startTestButton = null;
    target.learnAgainButton = null;

    // Removing the listeners stops a late tap from reaching a fragment whose view fields are now
    // null.
    startTestView.setOnClickListener(null);
    startTestView = null;
    learnAgainView.setOnClickListener(null);
    learnAgainView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
