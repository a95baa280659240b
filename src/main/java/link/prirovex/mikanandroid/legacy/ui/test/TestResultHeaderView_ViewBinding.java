/*
 * Wires TestResultHeaderView's nine annotated fields and its back and again buttons. The
 * constructor fills each field from the required view with the matching id and class, and sets
 * debounced listeners that call onClickBackButton and onClickAgainButton. ButterKnife.bind(this)
 * in the view's constructor reaches it with the view itself as source, so header_test_result must
 * already be inflated into it. unbind clears the target first, so a second call throws, then nulls
 * every field and removes both listeners.
 */
package link.prirovex.mikanandroid.legacy.ui.test;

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
   * Button references are held only so unbind can detach their listeners; the target has no fields
   * for these buttons.
   */
  private View backButtonView;

  private View againButtonView;

  public TestResultHeaderView_ViewBinding(final TestResultHeaderView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another class, which
    // surfaces while the header view is being constructed.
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
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.again_button, "method 'onClickAgainButton'");
    againButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgainButton();
      }
    });
  }

  @Override
  public void unbind() {
    TestResultHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Detaching the listeners drops the anonymous classes' captured reference to the target, which
    // nulling the fields alone would not release.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    againButtonView.setOnClickListener(null);
    againButtonView = null;
  }
}
