/*
 * Binds the five text views of SchoolRankingShareActivity and wires the share and back buttons to
 * its click methods, then undoes all of it in unbind(). Each lookup names the field or method it
 * serves. ButterKnife's required-view lookups fail with an exception when the id is absent from
 * the layout.
 */
package link.mikan.mikanandroid.ui.ranking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

public class SchoolRankingShareActivity_ViewBinding implements Unbinder {
  private SchoolRankingShareActivity target;

  /**
   * Kept so that unbind() can remove the click listener it set on this button.
   */
  private View shareButton;

  private View backButton;

  public SchoolRankingShareActivity_ViewBinding(final SchoolRankingShareActivity target,
      View source) {
    this.target = target;

    View view;
    target.schoolNameTextView = Utils.findRequiredViewAsType(source, R.id.school_name_text_view, "field 'schoolNameTextView'", TextView.class);
    target.studentNumTextView = Utils.findRequiredViewAsType(source, R.id.student_num_text_view, "field 'studentNumTextView'", TextView.class);
    target.rankingTextView = Utils.findRequiredViewAsType(source, R.id.rank_text_view, "field 'rankingTextView'", SchoolRankingTextView.class);
    target.totalPointTextView = Utils.findRequiredViewAsType(source, R.id.total_word_count_text_view, "field 'totalPointTextView'", SchoolRankingPointTextView.class);
    target.personalPointTextView = Utils.findRequiredViewAsType(source, R.id.personal_word_count_text_view, "field 'personalPointTextView'", SchoolRankingPointTextView.class);
    view = Utils.findRequiredView(source, R.id.share_button, "method 'onClickShareButton'");
    shareButton = view;
    // DebouncingOnClickListener drops clicks that arrive right after a handled click, so a fast
    // double tap starts one share, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onClickBackButton'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBackButton();
      }
    });
  }

  @Override
  public void unbind() {
    SchoolRankingShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.schoolNameTextView = null;
    target.studentNumTextView = null;
    target.rankingTextView = null;
    target.totalPointTextView = null;
    target.personalPointTextView = null;

    shareButton.setOnClickListener(null);
    shareButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
