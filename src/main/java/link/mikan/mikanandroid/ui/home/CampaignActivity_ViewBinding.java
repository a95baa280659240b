/*
 * Binds CampaignActivity's three text views and connects its tweet and close buttons to
 * onClickTweetButton and onClickCloseButton through debouncing listeners. The button views are
 * held here only so unbind can remove their listeners. unbind also nulls the activity's view
 * fields and may be called only once.
 */
package link.mikan.mikanandroid.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class CampaignActivity_ViewBinding implements Unbinder {
  private CampaignActivity target;

  private View tweetButtonView;

  private View closeButtonView;

  public CampaignActivity_ViewBinding(final CampaignActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the layout lacks the id or the view has the wrong type, and the
    // error message names the field.
    target.totalLearnedTextView = Utils.findRequiredViewAsType(source, R.id.total_learned_text_view, "field 'totalLearnedTextView'", TextView.class);
    target.personalTextView = Utils.findRequiredViewAsType(source, R.id.personal_text_view, "field 'personalTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tweet_button, "method 'onClickTweetButton'");
    tweetButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // does not start two tweets.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTweetButton();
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
    CampaignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.totalLearnedTextView = null;
    target.personalTextView = null;
    target.messageTextView = null;

    tweetButtonView.setOnClickListener(null);
    tweetButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
