/*
 * Binds ReviewDialogFragment to its inflated layout. The constructor assigns the title and message
 * TextViews into the fragment's fields, requiring each to exist with that type. It also attaches
 * debouncing click listeners to review_button and close_button that call onClickReviewButton and
 * onClickCloseButton. unbind undoes all of this once, nulling the fragment's fields and detaching
 * both listeners; a second call throws.
 */
package link.prirovex.mikanandroid.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class ReviewDialogFragment_ViewBinding implements Unbinder {
  private ReviewDialogFragment target;

  private View reviewButton;

  private View closeButton;

  public ReviewDialogFragment_ViewBinding(final ReviewDialogFragment target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.review_button, "method 'onClickReviewButton'");
    reviewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReviewButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloseButton();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the fragment's fields can
    // still be nulled afterwards.
    ReviewDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.messageTextView = null;

    reviewButton.setOnClickListener(null);
    reviewButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
