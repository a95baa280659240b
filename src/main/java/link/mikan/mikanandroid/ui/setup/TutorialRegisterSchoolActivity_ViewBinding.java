/*
 * Hooks the three buttons of TutorialRegisterSchoolActivity to its click methods. No view fields
 * of the activity are assigned, so the views kept here exist only so that unbind can detach their
 * listeners. A missing button id makes the constructor throw, naming the method it was meant for.
 */
package link.mikan.mikanandroid.ui.setup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class TutorialRegisterSchoolActivity_ViewBinding implements Unbinder {

  private TutorialRegisterSchoolActivity target;

  private View detailButtonView;
  private View registerButtonView;
  private View skipButtonView;

  public TutorialRegisterSchoolActivity_ViewBinding(
      final TutorialRegisterSchoolActivity target,
      View source
  ) {

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.detail_button, "method 'onClickDetail'");
    detailButtonView = view;
    // Each listener calls through the captured target, so it keeps reaching the activity until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_button, "method 'onClickRegisterSchool'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickRegisterSchool();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'onClickSkip'");
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View v) {
        target.onClickSkip();
      }
    });
  }

  @Override
  public void unbind() {

    // A second unbind throws; the target is checked before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners means later taps no longer call into the activity.
    detailButtonView.setOnClickListener(null);
    detailButtonView = null;

    registerButtonView.setOnClickListener(null);
    registerButtonView = null;

    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
  }
}
