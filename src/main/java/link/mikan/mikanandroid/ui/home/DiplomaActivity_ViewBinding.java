/*
 * Wires a DiplomaActivity to its inflated layout. The constructor looks up the two text views and
 * the share and close buttons under source. It assigns the text views straight into the activity's
 * fields and gives each button a debounced click listener that forwards to the activity's handler.
 * The button views are kept here so unbind can detach those listeners later. Unbind works once,
 * and after it the activity's text view fields are null.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class DiplomaActivity_ViewBinding implements Unbinder {
  private DiplomaActivity target;

  /**
   * Held only so unbind can clear the listener, since the activity has no field for this button.
   */
  private View closeButtonView;

  private View shareButtonView;

  public DiplomaActivity_ViewBinding(final DiplomaActivity target, View source) {
    this.target = target;

    View view;
    target.nicknameTextView = Utils.findRequiredViewAsType(source, R.id.nickname_text_view, "field 'nicknameTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_button, "method 'onClickShareButton'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseButton();
      }
    });
  }

  @Override
  public void unbind() {
    DiplomaActivity target = this.target;
    // A second unbind call throws rather than silently passing, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameTextView = null;
    target.messageTextView = null;

    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
