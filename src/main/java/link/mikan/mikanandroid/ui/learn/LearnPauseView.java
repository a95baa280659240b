/*
 * A pause panel that reports clicks on its start button to a single StartListener; with no
 * listener set the click is ignored, and setting a new listener replaces the old one.
 */
package link.mikan.mikanandroid.ui.learn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.OnClick;

import link.mikan.mikanandroid.R;

public class LearnPauseView extends RelativeLayout {
  private StartListener listener;

  @OnClick(R.id.button_learn_start) void onClickLearnStartButton() {
    if (listener != null) {
      listener.onStartClicked();
    }
  }

  public void setListener(StartListener listener) {
    this.listener = listener;
  }

  /**
   * Inflated from a layout, which passes its context and attributes.
   */
  public LearnPauseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public interface StartListener {
    void onStartClicked();
  }
}
