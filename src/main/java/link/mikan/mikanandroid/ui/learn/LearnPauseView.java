package link.mikan.mikanandroid.ui.learn;

import android.widget.RelativeLayout;

import butterknife.OnClick;

import link.mikan.mikanandroid.R;

public class LearnPauseView extends RelativeLayout {
  private StartListener listener;

  /**
   * The listener may never be set, so a tap before setListener does nothing.
   */
  @OnClick(R.id.button_learn_start) void onClickLearnStartButton() {
    if (listener != null) {
      listener.onStartClicked();
    }
  }

  public void setListener(StartListener listener) {
    this.listener = listener;
  }

  /**
   * Passes a null context to the superclass.
   */
  protected LearnPauseView() {
    super(null);
  }

  public interface StartListener {
    void onStartClicked();
  }
}
