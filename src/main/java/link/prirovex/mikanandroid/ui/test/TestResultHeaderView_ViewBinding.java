/*
 * Binds TestResultHeaderView's nine view fields from the source hierarchy. It attaches ButterKnife
 * debouncing listeners to the back and again buttons, which call the view's onClickBackButton and
 * onClickAgainButton. Those two button views are kept here so unbind can detach their listeners
 * after nulling the view's fields. unbind throws if called a second time.
 */
package link.prirovex.mikanandroid.ui.test;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class TestResultHeaderView_ViewBinding implements Unbinder {
  private TestResultHeaderView target;

  /**
   * The back and again buttons have no field on the view, so these saved references are what
   * unbind uses to remove their listeners.
   */
  private View backButtonView;

  private View againButtonView;

  public TestResultHeaderView_ViewBinding(TestResultHeaderView target, View source) {
    this.target = target;

    // These views are display-only or get their listeners in TestResultHeaderView.setProBanner, so
    // only a typed lookup is needed.
    target.correctCountTextView = Utils.findRequiredViewAsType(source, R.id.correct_count_text_view, "field 'correctCountTextView'", TextView.class);
    target.accuracyRateTextView = Utils.findRequiredViewAsType(source, R.id.accuracy_rate_text_view, "field 'accuracyRateTextView'", TextView.class);
    target.haloImageView = Utils.findRequiredViewAsType(source, R.id.test_result_halo_image_view, "field 'haloImageView'", ImageView.class);
    target.evaluationImageView = Utils.findRequiredViewAsType(source, R.id.test_result_evaluation_image_view, "field 'evaluationImageView'", ImageView.class);
    target.geniusTextView = Utils.findRequiredViewAsType(source, R.id.test_result_genius_text_view, "field 'geniusTextView'", TextView.class);
    target.adviceTextView = Utils.findRequiredViewAsType(source, R.id.test_result_advice_text_view, "field 'adviceTextView'", TextView.class);
    target.proBannerLayout = Utils.findRequiredViewAsType(source, R.id.test_result_pro_banner, "field 'proBannerLayout'", LinearLayout.class);
    target.proBannerTextView = Utils.findRequiredViewAsType(source, R.id.test_result_pro_banner_message, "field 'proBannerTextView'", TextView.class);
    target.proBannerButton = Utils.findRequiredViewAsType(source, R.id.test_result_pro_banner_button, "field 'proBannerButton'", Button.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClickBackButton'");
    backButtonView = view;
    // DebouncingOnClickListener ignores further taps until the main thread re-enables it, so a
    // quick double tap on back or again is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.again_button, "method 'onClickAgainButton'");
    againButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAgainButton();
      }
    });
  }

  @Override
  public void unbind() {
    TestResultHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field before clearing makes a second unbind call fail the check above.
    this.target = null;

    target.correctCountTextView = null;
    target.accuracyRateTextView = null;
    target.haloImageView = null;
    target.evaluationImageView = null;
    target.geniusTextView = null;
    target.adviceTextView = null;
    target.proBannerLayout = null;
    target.proBannerTextView = null;
    target.proBannerButton = null;

    // Removing the listeners stops later taps from calling the view's handlers once the bindings
    // are cleared.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    againButtonView.setOnClickListener(null);
    againButtonView = null;
  }
}
