/*
 * Binds the test detail screen's RecyclerView and start button into the activity, and sends
 * debounced start-button clicks to onClickStartButton. The start button's view is kept in its own
 * field so unbind can remove that listener after nulling the activity's fields; a second unbind
 * throws.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class OnlineTestDetailActivity_ViewBinding implements Unbinder {
  private OnlineTestDetailActivity target;

  /**
   * Held for unbind's listener removal, because target.startButton is already nulled by then.
   */
  private View startButtonView;

  public OnlineTestDetailActivity_ViewBinding(final OnlineTestDetailActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.a(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'onClickStartButton'");
    target.startButton = Utils.b(view, R.id.start_button, "field 'startButton'", Button.class);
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
    OnlineTestDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.startButton = null;

    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
