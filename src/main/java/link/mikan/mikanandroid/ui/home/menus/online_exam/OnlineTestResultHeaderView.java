/*
 * Shows the header of an online test result: the test name, the score, rank, participant count,
 * standard score and best score, and a breakdown of points by answer grade. It inflates its layout
 * into itself and binds the child views on construction; callers then supply data through setTest,
 * setTestResult and setDetailScores. Three buttons act on that stored data. One opens the ranking
 * screen for the test, one shares a message built from the test and the result, and one asks the
 * server for a new qualification and, on success, opens a new test run and finishes the hosting
 * activity.
 */
package link.mikan.mikanandroid.ui.home.menus.online_exam;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import link.mikan.mikanandroid.R;
import link.prirovex.mikanandroid.legacy.HistoryItem;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.OnlineTestResult;
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Test;
import link.prirovex.mikanandroid.ui.online_exam.OnlineTestActivity;
import link.prirovex.mikanandroid.ui.online_exam.OnlineTestRankingActivity;
import link.mikan.mikanandroid.utils.ErrorHandler;
import link.mikan.mikanandroid.utils.ShareUtils;

import me.grantland.widget.AutofitTextView;

public class OnlineTestResultHeaderView extends RelativeLayout {
  /**
   * The context passed at construction, used to start activities, read strings and show toasts;
   * finish() is called on it only when it is an Activity.
   */
  private Context context;
  /**
   * Set by setTest and read by all three click handlers, so setTest must run before any button is
   * tapped.
   */
  private Test test;
  /**
   * Set by setTestResult; the share handler reads it, so it must be set before the share button is
   * tapped.
   */
  private OnlineTestResult testResult;

  @BindView(R.id.title_text_view) AutofitTextView titleTextView;
  @BindView(R.id.good_score_text_view) TextView goodScoreTextView;
  @BindView(R.id.great_bonus_score_text_view) TextView greatScoreTextView;
  @BindView(R.id.excellent_bonus_score_text_view) TextView excellentScoreTextView;
  @BindView(R.id.score_text_view) TextView scoreTextView;
  @BindView(R.id.rank_text_view) TextView rankTextView;
  @BindView(R.id.user_count_text_view) TextView userCountTextView;
  @BindView(R.id.standard_score_text_view) TextView standardScoreTextView;
  @BindView(R.id.best_score_text_view) TextView bestScoreTextView;

  public OnlineTestResultHeaderView(Context context) {
    this(context, null);
  }

  public OnlineTestResultHeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Every constructor ends here. The layout is inflated with this view as its root and attached,
   * so ButterKnife.bind(this) can then find the child views under it.
   */
  public OnlineTestResultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    LayoutInflater.from(context).inflate(R.layout.header_online_test_result, this, true);
    ButterKnife.bind(this);
  }

  @OnClick(R.id.show_ranking_button)
  void onClickShowRankingButton() {
    // Passes the current test and a true flag to the ranking screen's intent factory.
    context.startActivity(OnlineTestRankingActivity.Companion.createIntent(context, test, true));
  }

  @OnClick(R.id.share_button)
  void onClickDalsaRexButton() {
    // The share text is filled from the test name, the test's user count, the result's rank and
    // best standard score, and the onelink URL string. That URL is also passed separately to
    // ShareUtils.share, together with a share image.
    String message = context.getString(R.string.share_message_online_test,
        test.getName(),
        test.getUserCount(),
        testResult.getRank(),
        testResult.getBestStandardScore(),
        context.getString(R.string.onelink_url));
    ShareUtils.share(context, message, context.getString(R.string.onelink_url), ShareUtils.loadDrawable(context, R.drawable.img_share_rankup));
  }

  @OnClick(R.id.restart_test_button)
  void onClickRestartTestButton() {
    // Requests a test qualification for this test id on the IO scheduler and handles the reply on
    // the main thread, because the handlers show toasts and start activities; stream failures go
    // to ErrorHandler.handle.
    PrirovexV1ServiceCreator.getService(context).postTestQualification(test.getId())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
          // When the response carries an error message, it is shown as a short toast and nothing
          // else happens; otherwise the returned qualification starts a new OnlineTestActivity.
          if (response.getError() != null) {
            Toast.makeText(context, response.getError(), Toast.LENGTH_SHORT).show();
          } else {
            context.startActivity(OnlineTestActivity.Companion.createIntent(context, test, response.getTestQualification()));
            // The current screen closes only when the context is an Activity; with any other
            // context the new test opens and this screen stays.
            if (context instanceof Activity) ((Activity) context).finish();
          }
        }, error -> ErrorHandler.handle(context, error));
  }

  public void setTest(Test test) {
    this.test = test;
    titleTextView.setText(test.getName());
  }

  public void setTestResult(OnlineTestResult testResult) {
    this.testResult = testResult;
    // Score and best score share one format string, while the standard score is shown as a bare
    // number through String.valueOf.
    scoreTextView.setText(getContext().getString(R.string.text_label_online_test_result_header_score, testResult.getScore()));
    rankTextView.setText(getContext().getString(R.string.text_label_online_test_result_header_rank, testResult.getRank()));
    userCountTextView.setText(getContext().getString(R.string.text_label_online_test_result_header_user_count, testResult.getUserCount()));
    standardScoreTextView.setText(String.valueOf(testResult.getStandardScore()));
    bestScoreTextView.setText(getContext().getString(R.string.text_label_online_test_result_header_score, testResult.getBestScore()));
  }

  /**
   * Example: the grades EXCELLENT, GREAT, GOOD and BAD give good = 30, great = 2 and excellent =
   * 5. Grades outside the four cases add nothing, and an empty list shows 0 in all three views.
   */
  public void setDetailScores(List<HistoryItem> scores) {
    int good = 0;
    int great = 0;
    int excellent = 0;
    // Every non-bad answer scores 10; great and excellent answers add a bonus on top.
    for (HistoryItem score : scores) {
      switch (score.getGrade()) {
        case "EXCELLENT":
          excellent += 5;
          good += 10;
          break;
        case "GREAT":
          great += 2;
          good += 10;
          break;
        case "GOOD":
          good += 10;
          break;
        case "BAD":
          break;
      }
    }
    // All three totals go through the same detail-score format string.
    goodScoreTextView.setText(context.getString(R.string.text_label_online_test_result_detail_score, good));
    greatScoreTextView.setText(context.getString(R.string.text_label_online_test_result_detail_score, great));
    excellentScoreTextView.setText(context.getString(R.string.text_label_online_test_result_detail_score, excellent));
  }
}
