/*
 * Connects the start button of SpringCampaignActivity to its onClickStartButton method, and
 * removes that connection again on unbind. The constructor runs once on the inflated layout, and
 * unbind can run only once after it.
 */
package link.mikan.mikanandroid.ui.campaign;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class SpringCampaignActivity_ViewBinding implements Unbinder {
  private SpringCampaignActivity target;

  private View startButtonView;

  public SpringCampaignActivity_ViewBinding(final SpringCampaignActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.start_button, "method 'onClickStartButton'");
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStartButton();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here at once, before it can touch a listener that was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
