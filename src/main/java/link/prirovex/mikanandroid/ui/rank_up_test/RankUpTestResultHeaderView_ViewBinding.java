/*
 * Binds RankUpTestResultHeaderView's image and text fields and its back and again buttons from the
 * inflated header. Clicks on the two buttons go, debounced, to the view's onClickBackButton and
 * onClickAgainButton. ButterKnife.bind(this) in the view's constructor creates this binding.
 * Unbind nulls every field, removes both listeners and may run only once.
 */
package link.prirovex.mikanandroid.ui.rank_up_test;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.prirovex.mikanandroid.R;

public class RankUpTestResultHeaderView_ViewBinding implements Unbinder {
  private RankUpTestResultHeaderView target;

  /**
   * Kept so unbind can detach the listeners, because the target's button fields are nulled first.
   */
  private View backButtonView;

  private View againButtonView;

  public RankUpTestResultHeaderView_ViewBinding(final RankUpTestResultHeaderView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // a layout mismatch shows up as soon as the header is built.
    target.rankUpResultImageView = Utils.findRequiredViewAsType(source, R.id.rank_up_result_image_view, "field 'rankUpResultImageView'", ImageView.class);
    target.haloImageView = Utils.findRequiredViewAsType(source, R.id.test_result_halo_image_view, "field 'haloImageView'", ImageView.class);
    target.evaluationImageView = Utils.findRequiredViewAsType(source, R.id.test_result_evaluation_image_view, "field 'evaluationImageView'", ImageView.class);
    target.adviceTextView = Utils.findRequiredViewAsType(source, R.id.test_result_advice_text_view, "field 'adviceTextView'", TextView.class);
    // A button that is both a field and a click target is found once, cast into its field with
    // castView, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onClickBackButton'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    backButtonView = view;
    // The view's handler checks for a listener, so a click before setOnClickListener does nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.again_button, "field 'againButton' and method 'onClickAgainButton'");
    target.againButton = Utils.castView(view, R.id.again_button, "field 'againButton'", Button.class);
    againButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAgainButton();
      }
    });
  }

  @Override
  public void unbind() {
    RankUpTestResultHeaderView target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rankUpResultImageView = null;
    target.haloImageView = null;
    target.evaluationImageView = null;
    target.adviceTextView = null;
    target.backButton = null;
    target.againButton = null;

    // The anonymous listeners hold the header view, so clearing them drops the buttons' reference
    // to it.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    againButtonView.setOnClickListener(null);
    againButtonView = null;
  }
}
