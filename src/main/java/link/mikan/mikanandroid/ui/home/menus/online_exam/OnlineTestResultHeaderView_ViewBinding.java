/*
 * Binds the result header's nine text views and attaches debounced click listeners to its ranking,
 * share and restart buttons, routing each to the matching handler on the header view. Unlike the
 * other bindings here, it looks up the text views with findRequiredViewAsType, which fails if the
 * id is missing or the view has the wrong type. The three button views are kept in fields so
 * unbind can detach their listeners after nulling the header's fields. unbind throws if called a
 * second time.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import link.mikan.mikanandroid.R;

import me.grantland.widget.AutofitTextView;

public class OnlineTestResultHeaderView_ViewBinding implements Unbinder {
  private OnlineTestResultHeaderView target;

  /**
   * The buttons have no field on the header view; these stored references exist only so unbind can
   * clear their listeners.
   */
  private View showRankingButtonView;
  private View shareButtonView;
  private View restartTestButtonView;

  public OnlineTestResultHeaderView_ViewBinding(final OnlineTestResultHeaderView target, View source) {
    this.target = target;

    View view;
    // If a lookup fails, the description string goes into the exception message and names the
    // header field that could not be bound.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", AutofitTextView.class);
    target.goodScoreTextView = Utils.findRequiredViewAsType(source, R.id.good_score_text_view, "field 'goodScoreTextView'", TextView.class);
    target.greatScoreTextView = Utils.findRequiredViewAsType(source, R.id.great_bonus_score_text_view, "field 'greatScoreTextView'", TextView.class);
    target.excellentScoreTextView = Utils.findRequiredViewAsType(source, R.id.excellent_bonus_score_text_view, "field 'excellentScoreTextView'", TextView.class);
    target.scoreTextView = Utils.findRequiredViewAsType(source, R.id.score_text_view, "field 'scoreTextView'", TextView.class);
    target.rankTextView = Utils.findRequiredViewAsType(source, R.id.rank_text_view, "field 'rankTextView'", TextView.class);
    target.userCountTextView = Utils.findRequiredViewAsType(source, R.id.user_count_text_view, "field 'userCountTextView'", TextView.class);
    target.standardScoreTextView = Utils.findRequiredViewAsType(source, R.id.standard_score_text_view, "field 'standardScoreTextView'", TextView.class);
    target.bestScoreTextView = Utils.findRequiredViewAsType(source, R.id.best_score_text_view, "field 'bestScoreTextView'", TextView.class);
    // Only the handler is named in the description, because the ranking button has no field of its
    // own.
    view = Utils.findRequiredView(source, R.id.show_ranking_button, "method 'onClickShowRankingButton'");
    showRankingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShowRankingButton();
      }
    });
    // The share button id calls onClickDalsaRexButton; the method name and the id differ.
    view = Utils.findRequiredView(source, R.id.share_button, "method 'onClickDalsaRexButton'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDalsaRexButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.restart_test_button, "method 'onClickRestartTestButton'");
    restartTestButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRestartTestButton();
      }
    });
  }

  @Override
  public void unbind() {
    OnlineTestResultHeaderView target = this.target;
    // Throws on a second unbind, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.goodScoreTextView = null;
    target.greatScoreTextView = null;
    target.excellentScoreTextView = null;
    target.scoreTextView = null;
    target.rankTextView = null;
    target.userCountTextView = null;
    target.standardScoreTextView = null;
    target.bestScoreTextView = null;

    // Listeners are detached last, through the stored button views, since the header's own fields
    // are already null at this point.
    showRankingButtonView.setOnClickListener(null);
    showRankingButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    restartTestButtonView.setOnClickListener(null);
    restartTestButtonView = null;
  }
}
