/*
 * Connects the guide layout's five buttons to GuideFragment's click handlers. For each button the
 * constructor finds the view by id, stores it in a field and sets a DebouncingOnClickListener that
 * calls the matching handler on the fragment. The fragment keeps no references to these views;
 * this object holds them, and unbind detaches every listener and drops the references.
 * GuideFragment calls unbind from onDestroyView, and a second call throws because target is
 * already null.
 */
package link.mikan.mikanandroid.ui.home.menus.guide;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  private View faqButtonView;

  private View howToUseButtonView;

  private View twitterButtonView;

  private View lineButtonView;

  private View licenseButtonView;

  public GuideFragment_ViewBinding(final GuideFragment target, View source) {
    this.target = target;

    // One scratch variable is reused for each lookup. The field assignment right after each find
    // is what keeps the view reachable for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.faq_button, "method 'onClickFAQ'");
    faqButtonView = view;
    // The debouncing listener drops a click that arrives while a previous click is still being
    // dispatched, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFAQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.how_to_use_button, "method 'onClickHowToUse'");
    howToUseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHowToUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_button, "method 'onClickTwitter'");
    twitterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.line_button, "method 'onClickLine'");
    lineButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.lisence_button, "method 'onClickLicense'");
    licenseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLicense();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its field is nulled. The views may outlive this binding, and
    // this stops them from still reaching the fragment through the anonymous listeners that
    // captured target.
    faqButtonView.setOnClickListener(null);
    faqButtonView = null;
    howToUseButtonView.setOnClickListener(null);
    howToUseButtonView = null;
    twitterButtonView.setOnClickListener(null);
    twitterButtonView = null;
    lineButtonView.setOnClickListener(null);
    lineButtonView = null;
    licenseButtonView.setOnClickListener(null);
    licenseButtonView = null;
  }
}
