/*
 * Connects AchievementRankActivity to its layout: it fills messageTextView and routes the share
 * and close buttons to their click methods through debouncing listeners. The button views are kept
 * so unbind can detach the listeners and clear the activity's field, after which this binding
 * can't be used again.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class AchievementRankActivity_ViewBinding implements Unbinder {
  private AchievementRankActivity target;

  private View shareButtonView;

  private View closeButtonView;

  public AchievementRankActivity_ViewBinding(final AchievementRankActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once if the layout lacks the view or the view is not a
    // TextView, so a broken layout shows up at bind time rather than on first use.
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_button, "method 'onClickShareButton'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickCloseButton'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloseButton();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the activity's view field can
    // still be cleared below.
    AchievementRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;

    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
