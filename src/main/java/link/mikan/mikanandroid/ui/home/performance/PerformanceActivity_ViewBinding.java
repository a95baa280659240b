package link.mikan.mikanandroid.ui.home.performance;

import android.view.View;

import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.d;

import link.mikan.mikanandroid.R;

/**
 * Binds only the close button of PerformanceActivity; no view fields are assigned.
 */
public final class PerformanceActivity_ViewBinding implements Unbinder {
  private PerformanceActivity target;

  private View viewClose;

  public PerformanceActivity_ViewBinding(final PerformanceActivity target, View source) {
    this.target = target;

    View view;
    // The handler name carries a module suffix, so the binding string and call must match the
    // generated method name exactly.
    view = d.d(source, R.id.close_button, "method 'onClickCloseButton$app_englishRelease'");
    viewClose = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onClickCloseButton$app_englishRelease();
      }
    });
  }

  @Override
  public void a() {
    PerformanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaches the one listener so the view no longer references the activity.
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
