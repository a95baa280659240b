/*
 * Binds DailyGoalAchieveActivity's message and date text views and its banner, share and close
 * buttons. The banner view is both stored in the activity's bannerButton field and given a click
 * listener, while the share and close views only get listeners that call onClickShareButton and
 * onClickCloseButton. Each view with a listener is kept here so unbind can detach it. unbind also
 * clears the three activity fields and throws if it is called again.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class DailyGoalAchieveActivity_ViewBinding implements Unbinder {
  private DailyGoalAchieveActivity target;

  private View bannerButtonView;

  private View shareButtonView;

  private View closeButtonView;

  public DailyGoalAchieveActivity_ViewBinding(final DailyGoalAchieveActivity target,
      View source) {
    this.target = target;

    View view;
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
    // A single lookup serves both the field and the click method, so the description names both
    // for the failure message.
    view = Utils.findRequiredView(source, R.id.banner_button, "field 'bannerButton' and method 'onClickBannerButton'");
    // castView checks that this same view is an ImageButton before assigning it, while the untyped
    // reference is still used for the listener.
    target.bannerButton = Utils.castView(view, R.id.banner_button, "field 'bannerButton'", ImageButton.class);
    bannerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBannerButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "method 'onClickShareButton'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareButton();
      }
    });
    // The close button is found by the id button_close, unlike the close_button id that the other
    // screens here use.
    view = Utils.findRequiredView(source, R.id.button_close, "method 'onClickCloseButton'");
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
    DailyGoalAchieveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;
    target.dateTextView = null;
    target.bannerButton = null;

    bannerButtonView.setOnClickListener(null);
    bannerButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
